/*
 * Carries a code, profile, minimum and maximum, each null until set, through JSON (loadProperties,
 * saveProperties) and a binary stream (readFields, writeFields), always after the parent's own
 * fields.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A focus of a FHIR R4 MessageDefinition: a resource type with its profile and cardinality.
 */
public class CodeRange extends BackboneElement {

	private static final int FORMAT_VERSION = 1;

	private String code = null;
	private String profile = null;
	private Integer min = null;
	private String max = null;

	@Override
	public void loadProperties(JsonObject json) {
		super.loadProperties(json);
		code = json.getString("code");
		profile = json.getString("profile");
		min = json.getInteger("min");
		max = json.getString("max");
	}

	@Override
	public JsonObject saveProperties() {
		JsonObject json = super.saveProperties();
		json.putStringIfNotEmpty("code", code);
		json.putStringIfNotEmpty("profile", profile);
		// Unlike code, profile and max, min goes through putNumber rather than a string put that
		// skips empty values.
		json.putNumber("min", min);
		json.putStringIfNotEmpty("max", max);
		return json;
	}

	@Override
	public void readFields(DataInput in) throws IOException {
		super.readFields(in);
		// The version int is read but not checked; the four values must follow in the exact order
		// writeFields writes them, or every later field shifts.
		in.readInt(); // format version
		code = readString(in);
		profile = readString(in);
		min = readInteger(in);
		max = readString(in);
	}

	@Override
	public void writeFields(DataOutput out) throws IOException {
		super.writeFields(out);
		out.writeInt(FORMAT_VERSION);
		writeValue(out, code);
		writeValue(out, profile);
		writeValue(out, min);
		writeValue(out, max);
	}
}
