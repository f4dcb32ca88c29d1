/*
 * Holds a coded type, an identifier component and a string value, and copies them between JSON and
 * a binary stream. The superclass's data always comes first. In binary form a version int follows
 * it, then type, component and value in that order.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

//; coded type with an identifier component and a string value
public class ValueComponent extends BackboneElement {

	private static final int FORMAT_VERSION = 1;

	private CodeableConcept2 type = null;
	private Identifier3 component = null;
	private String value = null;

	@Override
	public void loadProperties(JsonObject json) {
		super.loadProperties(json);
		// type parses as CodeableConcept2 and component as Identifier3, while value is a plain
		// string read by key.
		type = ComplexType.parseComplex(json, "type", CodeableConcept2.class);
		component = ComplexType.parseComplex(json, "component", Identifier3.class);
		value = json.getString("value");
	}

	@Override
	public JsonObject saveProperties() {
		JsonObject json = super.saveProperties();
		json.putValue("type", type);
		json.putValue("component", component);
		// The string is written with putStringIfNotEmpty, unlike the two complex values, which use
		// putValue.
		json.putStringIfNotEmpty("value", value);
		return json;
	}

	@Override
	public void readFields(DataInput input) throws IOException {
		super.readFields(input);
		// The reads follow writeFields: the dropped version int, type, component, then value. The
		// casts depend on that order.
		input.readInt(); // format version, not checked
		type = (CodeableConcept2) readValue(input);
		component = (Identifier3) readValue(input);
		value = readString(input);
	}

	@Override
	public void writeFields(DataOutput output) throws IOException {
		super.writeFields(output);
		output.writeInt(FORMAT_VERSION);
		writeValue(output, type);
		writeValue(output, component);
		// The value string goes through writeValue and is read back with readString at the same
		// last position.
		writeValue(output, value);
	}

	public CodeableConcept2 getType() {
		return type;
	}
	public void setType(CodeableConcept2 newValue) {
		type = newValue;
	}

	public Identifier3 getComponent() {
		return component;
	}
	public void setComponent(Identifier3 newValue) {
		component = newValue;
	}

	public String getValue() {
		return value;
	}
	public void setValue(String newValue) {
		value = newValue;
	}

}
