/*
 * Holds a name, a version string and a FuzzyDate release date, and converts them between JSON and
 * a binary stream after the inherited fields.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class ReleaseInfo extends BackboneElement {
	private static final int VERSION = 1;
	private String name = null;
	/**
	 * The data's own version text, separate from the VERSION constant that marks the stream
	 * format.
	 */
	private String version = null;
	private FuzzyDate releaseDate = null;
	
	@Override
	public void fromElement(JsonObject p_summary) {
		super.fromElement(p_summary);
		name = p_summary.getString("name");
		version = p_summary.getString("version");
		// The date is parsed with parseDateTime here and written back with putDateTime in
		// toElement, so both JSON directions share one date form.
		releaseDate = p_summary.parseDateTime("releaseDate");
	}
	
	@Override
	public JsonObject toElement() {
		JsonObject s = super.toElement();
		s.putStringIfNotEmpty("name", name);
		s.putStringIfNotEmpty("version", version);
		s.putDateTime("releaseDate", releaseDate);
		return s;
	}
	
	@Override
	public void readFields(DataInput p_input) throws IOException {
		super.readFields(p_input);
		// Consumes the version int; name, version and the date then follow in the order
		// writeFields uses.
		p_input.readInt();
		name = readOptionalString(p_input);
		version = readOptionalString(p_input);
		// Unlike the two strings, the date goes through readDataType, paired with writeDataType in
		// writeFields.
		releaseDate = readDataType(p_input);
	}
	
	@Override
	public void writeFields(DataOutput p_output) throws IOException {
		super.writeFields(p_output);
		p_output.writeInt(VERSION);
		writeOptionalString(p_output, name);
		writeOptionalString(p_output, version);
		writeDataType(p_output, releaseDate);
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String p_value) {
		name = p_value;
	}
	
	public String getVersion() {
		return version;
	}
	
	public void setVersion(String p_value) {
		version = p_value;
	}
	
	public FuzzyDate getReleaseDate() {
		return releaseDate;
	}
	
	public void setReleaseDate(FuzzyDate p_value) {
		releaseDate = p_value;
	}
}
