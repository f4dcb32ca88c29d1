/*
 * Holds two lists, one of coded concepts and one of detail references, and copies them between
 * JSON and a binary stream, with the superclass's data first.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

//; list of codes with a list of detail references
public class CodedDetail extends BackboneElement {

	private static final int FORMAT_VERSION = 1;

	private DataList code = null;
	private DataList detail = null;

	@Override
	public void loadProperties(JsonObject json) {
		super.loadProperties(json);
		// The element classes differ: code entries parse as CodeableConcept2 and detail entries
		// parse as Reference2.
		code = ComplexType.parseComplexList(json, "code", CodeableConcept2.class);
		detail = ComplexType.parseComplexList(json, "detail", Reference2.class);
	}

	@Override
	public JsonObject saveProperties() {
		JsonObject json = super.saveProperties();
		json.putConvertibleList("code", code);
		json.putConvertibleList("detail", detail);
		return json;
	}

	@Override
	public void readFields(DataInput input) throws IOException {
		// Lists are read back in the order they were written, code before detail. readList
		// receives no element class, so each list depends on what the stream carries.
		super.readFields(input);
		input.readInt(); // format version, not checked
		code = readList(input);
		detail = readList(input);
	}

	@Override
	public void writeFields(DataOutput output) throws IOException {
		super.writeFields(output);
		output.writeInt(FORMAT_VERSION);
		writeList(output, code);
		writeList(output, detail);
	}

	public DataList getCode() {
		return code;
	}
	public void setCode(DataList newValue) {
		code = newValue;
	}

	public DataList getDetail() {
		return detail;
	}
	public void setDetail(DataList newValue) {
		detail = newValue;
	}

}
