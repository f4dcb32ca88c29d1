/*
 * Holds one MessageHeader destination: its name, target, endpoint and receiver. It converts these
 * to and from JSON and to and from a binary stream. Each field is handled after the superclass's
 * own fields.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A destination of a FHIR R4 MessageHeader: the target system and its endpoint.
 */
public class EndpointBinding extends BackboneElement {

	private static final int FORMAT_VERSION = 1;

	private String name = null;
	private Reference2 target = null;
	private String endpoint = null;
	private Reference2 receiver = null;

	@Override
	public void loadProperties(JsonObject json) {
		super.loadProperties(json);
		name = json.getString("name");
		target = parseObject(json, "target", Reference2.class);
		endpoint = json.getString("endpoint");
		receiver = parseObject(json, "receiver", Reference2.class);
	}

	@Override
	public JsonObject saveProperties() {
		JsonObject json = super.saveProperties();
		// A null or empty name or endpoint is left out of the JSON, while target and receiver go
		// through putConvertible.
		json.putStringIfNotEmpty("name", name);
		json.putConvertible("target", target);
		json.putStringIfNotEmpty("endpoint", endpoint);
		json.putConvertible("receiver", receiver);
		return json;
	}

	@Override
	public void readFields(DataInput in) throws IOException {
		super.readFields(in);
		// The stored version number is read and ignored. The reads below must keep exactly the
		// order writeFields writes in: name, target, endpoint, receiver.
		in.readInt(); // format version
		name = readString(in);
		target = (Reference2) readObject(in);
		endpoint = readString(in);
		receiver = (Reference2) readObject(in);
	}

	@Override
	public void writeFields(DataOutput out) throws IOException {
		super.writeFields(out);
		out.writeInt(FORMAT_VERSION);
		writeValue(out, name);
		writeObject(out, target);
		writeValue(out, endpoint);
		writeObject(out, receiver);
	}
}
