/*
 * Holds the message and situation strings of one allowed response of a FHIR R4 MessageDefinition.
 * It converts them to and from JSON and to and from a binary stream, in each case after the base
 * element's own fields.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * An allowed response of a FHIR R4 MessageDefinition: the response message and when it applies.
 */
public class MessageSituation extends BackboneElement {

	private static final int FORMAT_VERSION = 1;

	private String message = null;
	private String situation = null;

	@Override
	public void loadProperties(JsonObject json) {
		super.loadProperties(json);
		message = json.getString("message");
		situation = json.getString("situation");
	}

	@Override
	public JsonObject saveProperties() {
		JsonObject json = super.saveProperties();
		json.putStringIfNotEmpty("message", message);
		json.putStringIfNotEmpty("situation", situation);
		return json;
	}

	@Override
	public void readFields(DataInput in) throws IOException {
		super.readFields(in);
		// The version number is read and discarded. The fields then follow in the order
		// writeFields writes them: message, then situation.
		in.readInt(); // format version
		message = readString(in);
		situation = readString(in);
	}

	@Override
	public void writeFields(DataOutput out) throws IOException {
		super.writeFields(out);
		out.writeInt(FORMAT_VERSION);
		writeValue(out, message);
		writeValue(out, situation);
	}
}
