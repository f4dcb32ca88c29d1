/*
 * Carries the mode, documentation and profile strings of a CapabilityStatement document element,
 * both as JSON and as a binary stream. Each direction handles the superclass fields first and then
 * these three in the same order.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A document element of a FHIR R4 CapabilityStatement: mode, documentation and profile.
 */
public class DocumentComponent extends BackboneElement {

	private static final int FORMAT_VERSION = 1;

	private String mode = null;
	private String documentation = null;
	private String profile = null;

	@Override
	public void loadProperties(JsonObject json) {
		super.loadProperties(json);
		mode = json.getString("mode");
		documentation = json.getString("documentation");
		profile = json.getString("profile");
	}

	@Override
	public JsonObject saveProperties() {
		JsonObject json = super.saveProperties();
		// Empty or null strings are left out of the JSON.
		json.putStringIfNotEmpty("mode", mode);
		json.putStringIfNotEmpty("documentation", documentation);
		json.putStringIfNotEmpty("profile", profile);
		return json;
	}

	@Override
	public void readFields(DataInput in) throws IOException {
		super.readFields(in);
		// The stored version is skipped unchecked. The three reads below must match writeFields'
		// order.
		in.readInt(); // format version
		mode = readString(in);
		documentation = readString(in);
		profile = readString(in);
	}

	@Override
	public void writeFields(DataOutput out) throws IOException {
		super.writeFields(out);
		out.writeInt(FORMAT_VERSION);
		writeValue(out, mode);
		writeValue(out, documentation);
		writeValue(out, profile);
	}
}
