/*
 * Holds a CapabilityStatement messaging endpoint's protocol coding and address string. It converts
 * them to and from JSON and a binary stream, in each case after the base element's fields.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * An endpoint of a FHIR R4 CapabilityStatement messaging element: protocol and address.
 */
public class MessagingEndpoint extends BackboneElement {

	private static final int FORMAT_VERSION = 1;

	private Coding2 protocol = null;
	private String address = null;

	@Override
	public void loadProperties(JsonObject json) {
		super.loadProperties(json);
		protocol = parseObject(json, "protocol", Coding2.class);
		address = json.getString("address");
	}

	@Override
	public JsonObject saveProperties() {
		JsonObject json = super.saveProperties();
		json.putConvertible("protocol", protocol);
		json.putStringIfNotEmpty("address", address);
		return json;
	}

	@Override
	public void readFields(DataInput in) throws IOException {
		super.readFields(in);
		in.readInt(); // format version
		// The cast expects readObject to return the Coding2 that writeFields stored with
		// writeObject. The format version read just before it is ignored.
		protocol = (Coding2) readObject(in);
		address = readString(in);
	}

	@Override
	public void writeFields(DataOutput out) throws IOException {
		super.writeFields(out);
		out.writeInt(FORMAT_VERSION);
		writeObject(out, protocol);
		writeValue(out, address);
	}
}
