/*
 * Links a condition reference with a use concept and an optional integer rank, and copies them
 * between JSON and a binary stream. Both paths run the superclass's part first. The binary layout
 * is superclass data, a version int, condition, use, then rank.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

//; Ranked condition
public class RankedCondition extends BackboneElement {

	private static final int FORMAT_VERSION = 1;

	private Reference2 condition = null;
	private CodeableConcept2 use = null;
	/**
	 * A boxed Integer, so an unset rank stays null rather than becoming zero. Callers of getRank
	 * must check for null before unboxing.
	 */
	private Integer rank = null;

	@Override
	public void loadProperties(JsonObject json) {
		super.loadProperties(json);
		condition = ComplexType.parseComplex(json, "condition", Reference2.class);
		use = ComplexType.parseComplex(json, "use", CodeableConcept2.class);
		// The rank is read as a number by key, not parsed as a complex type.
		rank = json.getInteger("rank");
	}

	@Override
	public JsonObject saveProperties() {
		JsonObject json = super.saveProperties();
		json.putValue("condition", condition);
		json.putValue("use", use);
		// putNumber receives the boxed value, which may be null.
		json.putNumber("rank", rank);
		return json;
	}

	@Override
	public void readFields(DataInput input) throws IOException {
		super.readFields(input);
		// After this skipped version int, the reads follow the order of writeFields.
		input.readInt(); // format version, not checked
		condition = (Reference2) readValue(input);
		use = (CodeableConcept2) readValue(input);
		// Read with readInteger at the last position, the counterpart of the final writeValue in
		// writeFields.
		rank = readInteger(input);
	}

	@Override
	public void writeFields(DataOutput output) throws IOException {
		super.writeFields(output);
		output.writeInt(FORMAT_VERSION);
		writeValue(output, condition);
		writeValue(output, use);
		writeValue(output, rank);
	}

	public Reference2 getCondition() {
		return condition;
	}
	public void setCondition(Reference2 newValue) {
		condition = newValue;
	}

	public CodeableConcept2 getUse() {
		return use;
	}
	public void setUse(CodeableConcept2 newValue) {
		use = newValue;
	}

	public Integer getRank() {
		return rank;
	}
	public void setRank(Integer newValue) {
		rank = newValue;
	}

}
