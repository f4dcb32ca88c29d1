/*
 * Holds an interaction code and documentation string for the interaction list of RestComponent,
 * and converts them between JSON and a binary stream after the inherited fields.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class RestInteraction extends BackboneElement {
	private static final int VERSION = 1;
	private String code = null;
	private String documentation = null;
	
	@Override
	public void fromElement(JsonObject p_summary) {
		super.fromElement(p_summary);
		code = p_summary.getString("code");
		documentation = p_summary.getString("documentation");
	}
	
	@Override
	public JsonObject toElement() {
		JsonObject s = super.toElement();
		s.putStringIfNotEmpty("code", code);
		s.putStringIfNotEmpty("documentation", documentation);
		return s;
	}
	
	@Override
	public void readFields(DataInput p_input) throws IOException {
		super.readFields(p_input);
		// Consumes and ignores the version int; without this read, code would be read starting at
		// the marker's four bytes.
		p_input.readInt();
		code = readOptionalString(p_input);
		documentation = readOptionalString(p_input);
	}
	
	@Override
	public void writeFields(DataOutput p_output) throws IOException {
		super.writeFields(p_output);
		p_output.writeInt(VERSION);
		// The write order, code then documentation, must match the reads in readFields.
		writeOptionalString(p_output, code);
		writeOptionalString(p_output, documentation);
	}
	
	public String getCode() {
		return code;
	}
	
	public void setCode(String p_value) {
		code = p_value;
	}
	
	public String getDocumentation() {
		return documentation;
	}
	
	public void setDocumentation(String p_value) {
		documentation = p_value;
	}
}
