/*
 * Holds the five source fields and converts them to and from JSON and a binary stream.
 * loadProperties and saveProperties map each field to a JSON key of the same name, with contact as
 * a nested ContactPoint. writeFields writes the superclass fields first, then a format version
 * int, then the fields in a fixed order, and readFields reads them back in that order.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The source of a FHIR R4 MessageHeader: the sending software and its endpoint.
 */
public class SoftwareInfo extends BackboneElement {

	private static final int FORMAT_VERSION = 1;

	private String name = null;
	private String software = null;
	private String version = null;
	private ContactPoint contact = null;
	private String endpoint = null;

	@Override
	public void loadProperties(JsonObject json) {
		super.loadProperties(json);
		name = json.getString("name");
		software = json.getString("software");
		version = json.getString("version");
		contact = parseObject(json, "contact", ContactPoint.class);
		endpoint = json.getString("endpoint");
	}

	@Override
	public JsonObject saveProperties() {
		JsonObject json = super.saveProperties();
		json.putStringIfNotEmpty("name", name);
		json.putStringIfNotEmpty("software", software);
		json.putStringIfNotEmpty("version", version);
		json.putConvertible("contact", contact);
		json.putStringIfNotEmpty("endpoint", endpoint);
		return json;
	}

	@Override
	public void readFields(DataInput in) throws IOException {
		super.readFields(in);
		// The version is read and discarded, but this read must stay so that name starts at the
		// right place. The reads below must follow the order writeFields uses, or the fields get
		// each other's values.
		in.readInt(); // format version
		name = readString(in);
		software = readString(in);
		version = readString(in);
		contact = (ContactPoint) readObject(in);
		endpoint = readString(in);
	}

	@Override
	public void writeFields(DataOutput out) throws IOException {
		super.writeFields(out);
		out.writeInt(FORMAT_VERSION);
		writeValue(out, name);
		writeValue(out, software);
		writeValue(out, version);
		writeObject(out, contact);
		writeValue(out, endpoint);
	}
}
