/*
 * Carries a CapabilityStatement implementation's description, URL and custodian reference. It
 * converts them to and from JSON and to and from a binary stream, each time after the supertype's
 * fields.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The implementation element of a FHIR R4 CapabilityStatement: the instance described.
 */
public class ImplementationComponent extends BackboneElement {

	private static final int FORMAT_VERSION = 1;

	private String description = null;
	private String url = null;
	private Reference2 custodian = null;

	@Override
	public void loadProperties(JsonObject json) {
		super.loadProperties(json);
		description = json.getString("description");
		url = json.getString("url");
		// The custodian is parsed as a Reference2, and saveProperties writes it back under the
		// same key.
		custodian = parseObject(json, "custodian", Reference2.class);
	}

	@Override
	public JsonObject saveProperties() {
		JsonObject json = super.saveProperties();
		json.putStringIfNotEmpty("description", description);
		json.putStringIfNotEmpty("url", url);
		json.putConvertible("custodian", custodian);
		return json;
	}

	@Override
	public void readFields(DataInput in) throws IOException {
		super.readFields(in);
		// The version that writeFields writes is read and discarded here, so the field order below
		// must match writeFields exactly.
		in.readInt(); // format version
		description = readString(in);
		url = readString(in);
		custodian = (Reference2) readObject(in);
	}

	@Override
	public void writeFields(DataOutput out) throws IOException {
		super.writeFields(out);
		out.writeInt(FORMAT_VERSION);
		writeValue(out, description);
		writeValue(out, url);
		writeObject(out, custodian);
	}
}
