/*
 * Holds a name string and a type string and copies them between JSON and a binary stream, with the
 * superclass's data handled first.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

//; name and type pair
public class NamedType extends BackboneElement {

	private static final int FORMAT_VERSION = 1;

	private String name = null;
	private String type = null;

	@Override
	public void loadProperties(JsonObject json) {
		super.loadProperties(json);
		// Both values are plain strings read by key.
		name = json.getString("name");
		type = json.getString("type");
	}

	@Override
	public JsonObject saveProperties() {
		JsonObject json = super.saveProperties();
		json.putStringIfNotEmpty("name", name);
		json.putStringIfNotEmpty("type", type);
		return json;
	}

	@Override
	public void readFields(DataInput input) throws IOException {
		super.readFields(input);
		// Binary order is superclass data, a skipped version int, the name, then the type. The two
		// strings must stay in this order, or their values trade places.
		input.readInt(); // format version, not checked
		name = readString(input);
		type = readString(input);
	}

	@Override
	public void writeFields(DataOutput output) throws IOException {
		super.writeFields(output);
		output.writeInt(FORMAT_VERSION);
		// Strings go through the general writeValue and come back through readString, so the two
		// helpers must agree on the encoding.
		writeValue(output, name);
		writeValue(output, type);
	}

	public String getName() {
		return name;
	}
	public void setName(String newValue) {
		name = newValue;
	}

	public String getType() {
		return type;
	}
	public void setType(String newValue) {
		type = newValue;
	}

}
