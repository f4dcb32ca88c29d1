/*
 * Pairs a coding with a value that may be one of three datatypes: concept, quantity or reference.
 * JSON reading restricts the value to those three classes through VALUE_TYPES, while binary
 * reading takes whatever nested object the stream holds; the record is superclass fields, a
 * version int, the code, then the value.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Class representation of a FHIR UsageContext type. Complex type.
 */
public class UsageContext extends DataType {
	
	/**
	 * Candidate classes tried when parsing the value choice from JSON.
	 */
	private static final DataList VALUE_TYPES = DataType.listOf(CodeableConcept2.class, Quantity.class, Reference2.class);
	private static final int VERSION = 1;
	
	/**
	 * code : Coding
	 */
	private Coding2 code = null;
	
	/**
	 * value : CodeableConcept|Quantity|Reference
	 */
	private DataType value = null;	

	public UsageContext() {

	}
	
	@Override
	public String getTypeName() {
		return "UsageContext";
	}	
	
	
	@Override
	public void readFromJson(JsonObject json) {
		super.readFromJson(json);
		// code is parsed through the choice helper with Coding2 as its sole candidate class, then
		// cast.
		this.code = (Coding2) super.parseChoiceOf(json, "code", Coding2.class);
		this.value = parseChoice(json, "value", VALUE_TYPES);
	}
	
	
	
	@Override
	public JsonObject writeToJson() {
		JsonObject json = super.writeToJson();
		json.putValue("code", this.code);
		writeChoice(json, "value", this.value);
		return json;
	}
	
	
	
	@Override
	public void readFields(DataInput in) throws IOException {
		super.readFields(in);
		in.readInt();
		this.code = (Coding2) UsageContext.readNested(in);
		this.value = (DataType) UsageContext.readNested(in);
	}
	
	
	
	@Override
	public void writeFields(DataOutput out) throws IOException {
		super.writeFields(out);
		out.writeInt(VERSION);
		UsageContext.writeValue(out, this.code);
		UsageContext.writeValue(out, this.value);
	}
	
	
	/**
	 * @return the code : Coding
	 */
	public Coding2 buildTypeRegistry() {
		// Returns the code field; invertRegistry below returns the value field.
		return code;
	}
	
	/**
	 * @param code : Coding the code to set
	 */
	public void setCode(Coding2 code) {
		this.code = code;
	}	
	
	
	/**
	 * @return the value : CodeableConcept|Quantity|Reference
	 */
	public DataType invertRegistry() {
		return value;
	}
	
	/**
	 * @param value : CodeableConcept|Quantity|Reference the value to set
	 */
	public void setValue(DataType value) {
		this.value = value;
	}	
	
	
}
