/*
 * Pairs a code string with a target reference and copies them between JSON and a binary stream,
 * with the superclass's data handled first.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

//; code with a target reference
public class CodeTarget extends BackboneElement {

	private static final int FORMAT_VERSION = 1;

	private String code = null;
	private Reference2 target = null;

	@Override
	public void loadProperties(JsonObject json) {
		super.loadProperties(json);
		// The code is read as a plain string, while the target is parsed into a Reference2.
		code = json.getString("code");
		target = ComplexType.parseComplex(json, "target", Reference2.class);
	}

	@Override
	public JsonObject saveProperties() {
		JsonObject json = super.saveProperties();
		// The string uses putStringIfNotEmpty and the reference uses putValue, so the two kinds of
		// value are written by different helpers.
		json.putStringIfNotEmpty("code", code);
		json.putValue("target", target);
		return json;
	}

	@Override
	public void readFields(DataInput input) throws IOException {
		super.readFields(input);
		// Binary order is superclass data, the version int dropped here, the code string, then the
		// target reference. It must match writeFields.
		input.readInt(); // format version, not checked
		code = readString(input);
		target = (Reference2) readValue(input);
	}

	@Override
	public void writeFields(DataOutput output) throws IOException {
		super.writeFields(output);
		output.writeInt(FORMAT_VERSION);
		writeValue(output, code);
		writeValue(output, target);
	}

	public String getCode() {
		return code;
	}
	public void setCode(String newValue) {
		code = newValue;
	}

	public Reference2 getTarget() {
		return target;
	}
	public void setTarget(Reference2 newValue) {
		target = newValue;
	}

}
