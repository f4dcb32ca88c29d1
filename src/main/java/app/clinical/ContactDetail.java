/*
 * Reads and writes a ContactDetail's name and telecom list as JSON after the base element's
 * properties, and as binary fields after the base element's own.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * FHIR R4 ContactDetail: a name with its contact points.
 */
public class ContactDetail extends BackboneElement {

	private static final int FORMAT_VERSION = 1;

	private String name = null;
	private DataList telecom = null;

	@Override
	public void loadProperties(JsonObject json) {
		super.loadProperties(json);
		name = json.getString("name");
		telecom = parseObjectList(json, "telecom", ContactPoint.class);
	}

	@Override
	public JsonObject saveProperties() {
		JsonObject json = super.saveProperties();
		json.putStringIfNotEmpty("name", name);
		json.putConvertibleList("telecom", telecom);
		return json;
	}

	@Override
	public void readFields(DataInput in) throws IOException {
		super.readFields(in);
		// The version is read and discarded, so the reads after it must follow writeFields: name,
		// then the telecom list.
		in.readInt(); // format version
		name = readString(in);
		telecom = readList(in);
	}

	@Override
	public void writeFields(DataOutput out) throws IOException {
		super.writeFields(out);
		out.writeInt(FORMAT_VERSION);
		writeValue(out, name);
		writeList(out, telecom);
	}
}
