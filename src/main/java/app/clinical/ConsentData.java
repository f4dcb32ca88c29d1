/*
 * Pairs a meaning string with a reference and copies them between JSON and a binary stream, with
 * the superclass's data first in both forms.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

//; data of a consent provision: meaning and reference
public class ConsentData extends BackboneElement {

	private static final int FORMAT_VERSION = 1;

	private String meaning = null;
	private Reference2 reference = null;

	@Override
	public void loadProperties(JsonObject json) {
		super.loadProperties(json);
		// The meaning is a plain string read by key, while the reference is parsed into a
		// Reference2.
		meaning = json.getString("meaning");
		reference = ComplexType.parseComplex(json, "reference", Reference2.class);
	}

	@Override
	public JsonObject saveProperties() {
		JsonObject json = super.saveProperties();
		json.putStringIfNotEmpty("meaning", meaning);
		json.putValue("reference", reference);
		return json;
	}

	@Override
	public void readFields(DataInput input) throws IOException {
		super.readFields(input);
		// Order after the superclass data is the dropped version int, then the meaning string,
		// then the reference, matching writeFields.
		input.readInt(); // format version, not checked
		meaning = readString(input);
		reference = (Reference2) readValue(input);
	}

	@Override
	public void writeFields(DataOutput output) throws IOException {
		super.writeFields(output);
		output.writeInt(FORMAT_VERSION);
		// The string goes through the general writeValue, while readFields reads it back with
		// readString at this same position.
		writeValue(output, meaning);
		writeValue(output, reference);
	}

	public String getMeaning() {
		return meaning;
	}
	public void setMeaning(String newValue) {
		meaning = newValue;
	}

	public Reference2 getReference() {
		return reference;
	}
	public void setReference(Reference2 newValue) {
		reference = newValue;
	}

}
