/*
 * Holds one supporting-information entry of a claim: a sequence number, a category, a code, a
 * timing given as a date or a period, a value of one of several data types, and a reason. It moves
 * between JSON, through loadProperties and saveProperties, and a binary stream, through readFields
 * and writeFields, always after the superclass's own fields.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class ClaimSupportingInfo extends BackboneElement {
	private static final int VERSION= 1;

	/**
	 * -1 is the value used when no sequence has been set.
	 */
	private int sequence=-1;
	private CodeableConcept2 category=null;
	private Coding2 code=null;
	private DataType timing=null;
	private DataType value=null;
	private CodeableConcept2 reason=null;

	
	@Override
	public void loadProperties(JsonObject m) {
		super.loadProperties(m);
		sequence=m.getInt("sequence");
		category=parseSingle(m, "category", CodeableConcept2.class);
		code=parseSingle(m, "code", Coding2.class);
		// parseChoice fills timing with whichever listed type the JSON carries under the "timing"
		// choice, so it holds either a DateType or a Period2.
		timing=parseChoice(m, "timing", listOf(DateType.class, Period2.class));
		value=parseChoice(m, "value", listOf(BooleanType.class, StringType.class, Quantity.class, Attachment.class, Reference2.class));
		reason=parseSingle(m, "reason", CodeableConcept2.class);
	}

	@Override
	public JsonObject saveProperties() {
		var m=super.saveProperties();
		m.putLong("sequence", sequence);
		m.putValue("category", category);
		m.putValue("code", code);
		// writeChoice stores timing and value under their choice name, to match the parseChoice
		// calls in loadProperties.
		writeChoice(m, "timing",timing);
		writeChoice(m, "value",value);
		m.putValue("reason", reason);
		return m;
	}

	@Override
	public void readFields(DataInput in) throws IOException {
		super.readFields(in);
		// The fields are read in exactly the order writeFields writes them: version, sequence,
		// then the five objects. Changing one method without the other misaligns the stream.
		var version=in.readInt();
		sequence=in.readInt();
		category=(CodeableConcept2)readObject(in);
		code=(Coding2)readObject(in);
		timing=(DataType)readObject(in);		
		value=(DataType)readObject(in);
		reason=(CodeableConcept2)readObject(in);
	}

	@Override
	public void writeFields(DataOutput out) throws IOException {
		super.writeFields(out);
		// The version number sits right after the superclass fields, where readFields reads it
		// back.
		out.writeInt(VERSION);
		out.writeInt(sequence);
		writeField(out,category);
		writeField(out,code);
		writeField(out,timing);
		writeField(out, value);
		writeField(out, reason);		
	}
	
	/**
	 * The sequence number of the observation, or -1 if not set.
	 */
	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence=sequence;
	}
	
	/**
	 * 	Names the category of the observation.
	 */
	public CodeableConcept2 getCategory() {
		return category;
	}
	
	public void setCategory(CodeableConcept2 category) {
		this.category=category;
	}

	public Coding2 getCode() {
		return code;
	}

	public void setCode(Coding2 finding) {
		this.code=finding;
	}

	/**
	 * When the observation applies, as a date or a period.
	 */
	public DataType getTiming() {
		return timing;
	}

	/**
	 * When the observation applies, as a date or a period.
	 */
	public void setTiming(DataType timing) {
		this.timing=timing;
	}

	public DataType getValue() {
		return value;
	}

	public void setValue(DataType value) {
		this.value=value;
	}

	public CodeableConcept2 getReason() {
		return reason;
	}

	public void setReason(CodeableConcept2 reason) {
		this.reason=reason;
	}



	
}
