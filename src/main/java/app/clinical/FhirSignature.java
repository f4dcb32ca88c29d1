package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Class representation of a FHIR Signature type. Complex type.
 */
public class FhirSignature extends DataType {
	
	/**
	 * Written by writeFields right after the DataType fields. readFields reads it back and
	 * discards it, so no version is checked on read.
	 */
	private static final int VERSION = 1;
	
	/**
	 * type : Coding. List
	 */
	private DataList type = null;
	
	/**
	 * when : instant
	 */
	private FuzzyDate when = null;
	
	/**
	 * who : Reference
	 */
	private Reference2 who = null;
	
	/**
	 * data : base64Binary
	 */
	private String data = null;	

	public FhirSignature() {

	}
	
	@Override
	public String getTypeName() {
		return "Signature";
	}	
	
	
	@Override
	public void readFromJson(JsonObject json) {
		super.readFromJson(json);
		// Unlike type, which is a list of Coding2, who is a single value and only Reference2 is
		// accepted for it.
		this.type = super.parseListOf(json, "type", Coding2.class);
		this.when = json.getDateTime("when"); 
		this.who = (Reference2) super.parseChoiceOf(json, "who", Reference2.class);
		this.data = json.getString("data");
	}
	
	
	
	@Override
	public JsonObject writeToJson() {
		JsonObject json = super.writeToJson();
		json.putConvertibleList("type", this.type);
		json.putDateTime("when", this.when);
		json.putValue("who", this.who);
		json.putStringIfNotEmpty("data", this.data);		
		return json;
	}
	
	
	
	@Override
	public void readFields(DataInput in) throws IOException {
		super.readFields(in);
		in.readInt();
		// Fields come back in exactly the order writeFields writes them: type, when, who, data.
		// Reordering one method without the other misaligns every later read.
		this.type = FhirSignature.readCodingList(in);
		this.when = FhirSignature.readFuzzyDate(in);
		this.who = (Reference2) FhirSignature.readNested(in);
		this.data = FhirSignature.readString(in);		
	}
	
	
	
	@Override
	public void writeFields(DataOutput out) throws IOException {
		super.writeFields(out);
		out.writeInt(VERSION);
		// This write order must stay in step with readFields.
		FhirSignature.writeCodingList(out, this.type);
		FhirSignature.writeValue(out, this.when);
		FhirSignature.writeValue(out, this.who);
		FhirSignature.writeValue(out, this.data);		
	}
	
	
	/**
	 * @return the type : Coding. List
	 */
	public DataList buildTypeRegistry() {
		return type;
	}
	
	/**
	 * @param type : Coding. List the type to set
	 */
	public void setType(DataList type) {
		this.type = type;
	}

	/**
	 * The list is created on the first add, so a signature with no types keeps a null list rather
	 * than an empty one.
	 */
	public void addType(Coding2 type) {
		if (this.type == null) {
			this.type = new DataList();
		}
		this.type.add(type);
	}

	
	/**
	 * @return the when : instant
	 */
	public FuzzyDate invertRegistry() {
		return when;
	}
	
	/**
	 * @param when : instant the when to set
	 */
	public void setWhen(FuzzyDate when) {
		this.when = when;
	}
	
	/**
	 * @return the who : Reference
	 */
	public Reference2 getWho() {
		return who;
	}
	
	/**
	 * @param who : Reference the who to set
	 */
	public void setWho(Reference2 who) {
		this.who = who;
	}
	
	
	/**
	 * @return the data : base64Binary
	 */
	public String getData() {
		return data;
	}
	
	/**
	 * @param data : base64Binary the data to set
	 */
	public void setData(String data) {
		this.data = data;
	}	
	
}
