/*
 * Groups outcome codes, outcome references, progress annotations, a single reference and an
 * optional nested CarePlanActivity as detail, and maps them between JSON and a binary stream. Each
 * conversion starts with BackboneElement's handling of the inherited fields. It then handles the
 * five own fields in one order, which the paired read and write methods must share.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class CarePlanOutcome extends BackboneElement {
	private static final int VERSION = 1;
	private DataList outcomeCodeableConcept = null;
	private DataList outcomeReference = null;
	private DataList progress = null;
	private Reference2 reference = null;
	/**
	 * Nested activity, parsed in fromElement as a CarePlanActivity and cast back to one in
	 * readFields, so its own conversion follows that class.
	 */
	private CarePlanActivity detail = null;
	
	@Override
	public void fromElement(JsonObject p_summary) {
		super.fromElement(p_summary);
		outcomeCodeableConcept = ComplexType.<CodeableConcept2>parseChildList(p_summary, "outcomeCodeableConcept", CodeableConcept2.class);
		outcomeReference = ComplexType.<Reference2>parseChildList(p_summary, "outcomeReference", Reference2.class);
		progress = ComplexType.<Annotation2>parseChildList(p_summary, "progress", Annotation2.class);
		reference = ComplexType.parseChild(p_summary, "reference", Reference2.class);
		detail = ComplexType.parseChild(p_summary, "detail", CarePlanActivity.class);
	}
	
	@Override
	public JsonObject toElement() {
		JsonObject s = super.toElement();
		s.putConvertibleList("outcomeCodeableConcept", outcomeCodeableConcept);
		s.putConvertibleList("outcomeReference", outcomeReference);
		s.putConvertibleList("progress", progress);
		s.putConvertible("reference", reference);
		s.putConvertible("detail", detail);
		return s;
	}
	
	@Override
	public void readFields(DataInput p_input) throws IOException {
		super.readFields(p_input);
		// Consumes the version int written by writeFields; the value is unused, but the read keeps
		// the following lists aligned.
		p_input.readInt();
		// The three lists, then reference, then detail, must stay in the same order as the writes
		// in writeFields.
		outcomeCodeableConcept = readObjectList(p_input);
		outcomeReference = readObjectList(p_input);
		progress = readObjectList(p_input);
		reference = (Reference2)readObject(p_input);
		// Throws ClassCastException if the object stored at this position is not a
		// CarePlanActivity.
		detail = (CarePlanActivity)readObject(p_input);
	}
	
	@Override
	public void writeFields(DataOutput p_output) throws IOException {
		super.writeFields(p_output);
		p_output.writeInt(VERSION);
		writeObjectList(p_output, outcomeCodeableConcept);
		writeObjectList(p_output, outcomeReference);
		writeObjectList(p_output, progress);
		writeObject(p_output, reference);
		writeObject(p_output, detail);
	}
	
	public DataList getOutcomeCodeableConcept() {
		return outcomeCodeableConcept;
	}
	
	public void setOutcomeCodeableConcept(DataList p_value) {
		outcomeCodeableConcept = p_value;
	}
	
	/**
	 * Appends one concept and creates the list on first use, so on a fresh instance the first call
	 * leaves a one-element list. The parameter shadows the field, hence the this qualifier.
	 */
	public void addOutcomeCodeableConcept(CodeableConcept2 outcomeCodeableConcept) {
		if (this.outcomeCodeableConcept == null) {
			this.outcomeCodeableConcept = new DataList();
		}
		this.outcomeCodeableConcept.add(outcomeCodeableConcept);
	}
	
	public DataList getOutcomeReference() {
		return outcomeReference;
	}
	
	public void setOutcomeReference(DataList p_value) {
		outcomeReference = p_value;
	}
	
	public DataList getProgress() {
		return progress;
	}
	
	public void setProgress(DataList p_value) {
		progress = p_value;
	}
	
	public Reference2 getReference() {
		return reference;
	}
	
	public void setReference(Reference2 p_value) {
		reference = p_value;
	}
	
	public CarePlanActivity getDetail() {
		return detail;
	}
	
	public void setDetail(CarePlanActivity p_value) {
		detail = p_value;
	}
}
