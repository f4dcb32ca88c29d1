package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A policy of a FHIR R4 Consent: the authority that made it and the URI of the policy text.
 */
public class PolicyIdentifier extends BackboneElement {

	private static final int FORMAT_VERSION = 1;

	private String authority = null;
	private String uri = null;

	@Override
	public void loadProperties(JsonObject json) {
		super.loadProperties(json);
		authority = json.getString("authority");
		uri = json.getString("uri");
	}

	@Override
	public JsonObject saveProperties() {
		JsonObject json = super.saveProperties();
		json.putStringIfNotEmpty("authority", authority);
		json.putStringIfNotEmpty("uri", uri);
		return json;
	}

	@Override
	public void readFields(DataInput in) throws IOException {
		super.readFields(in);
		in.readInt(); // format version
		authority = readString(in);
		uri = readString(in);
	}

	@Override
	public void writeFields(DataOutput out) throws IOException {
		super.writeFields(out);
		out.writeInt(FORMAT_VERSION);
		writeValue(out, authority);
		writeValue(out, uri);
	}
}
