/*
 * Holds a summary concept, a list of assessment references and a type concept, and copies them
 * between JSON and a binary stream. Both paths handle the superclass's data first. In binary form
 * the list sits between the two single values, after a version int.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

//; summary, assessment references and type
public class SummaryAssessment extends BackboneElement {

	private static final int FORMAT_VERSION = 1;

	private CodeableConcept2 summary = null;
	private DataList assessment = null;
	private CodeableConcept2 type = null;

	@Override
	public void loadProperties(JsonObject json) {
		super.loadProperties(json);
		// summary and type parse as CodeableConcept2, while assessment is a list whose entries
		// parse as Reference2.
		summary = ComplexType.parseComplex(json, "summary", CodeableConcept2.class);
		assessment = ComplexType.parseComplexList(json, "assessment", Reference2.class);
		type = ComplexType.parseComplex(json, "type", CodeableConcept2.class);
	}

	@Override
	public JsonObject saveProperties() {
		JsonObject json = super.saveProperties();
		json.putValue("summary", summary);
		json.putConvertibleList("assessment", assessment);
		json.putValue("type", type);
		return json;
	}

	@Override
	public void readFields(DataInput input) throws IOException {
		super.readFields(input);
		// The order is fixed by writeFields: summary, the assessment list, then type. Reading the
		// two concepts around the list out of order would give each the other's value.
		input.readInt(); // format version, not checked
		summary = (CodeableConcept2) readValue(input);
		assessment = readList(input);
		type = (CodeableConcept2) readValue(input);
	}

	@Override
	public void writeFields(DataOutput output) throws IOException {
		super.writeFields(output);
		output.writeInt(FORMAT_VERSION);
		writeValue(output, summary);
		// The list is written between the two single values, and readFields reads it back at
		// exactly that position.
		writeList(output, assessment);
		writeValue(output, type);
	}

	public CodeableConcept2 getSummary() {
		return summary;
	}
	public void setSummary(CodeableConcept2 newValue) {
		summary = newValue;
	}

	public DataList getAssessment() {
		return assessment;
	}
	public void setAssessment(DataList newValue) {
		assessment = newValue;
	}

	public CodeableConcept2 getType() {
		return type;
	}
	public void setType(CodeableConcept2 newValue) {
		type = newValue;
	}

}
