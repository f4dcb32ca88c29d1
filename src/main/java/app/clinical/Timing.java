/*
 * Represents a schedule made of a list of event date-times, an optional repeat structure and an
 * optional code concept. JSON handling treats the event list as dates and the other two as nested
 * objects, and the binary form writes superclass fields, a version int, the date list, then the
 * two nested values.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Class representation of a FHIR Timing type. Complex type.
 */
public class Timing extends DataType {
	
	private static final int VERSION = 1;
	
	/**
	 * event : dateTime. List
	 */
	private DataList event = null;
	
	/**
	 * repeat : Element
	 */
	private TimingRepeat2 repeat = null;
	
	/**
	 * code : CodeableConcept
	 */
	private CodeableConcept2 code = null;	

	public Timing() {

	}
	
	@Override
	public String getTypeName() {
		return "Timing";
	}	
	
	
	@Override
	public void readFromJson(JsonObject json) {
		super.readFromJson(json);
		this.event = json.getDateList("event");
		this.repeat = parseObject(json, "repeat", TimingRepeat2.class);
		this.code = parseObject(json, "code", CodeableConcept2.class);
	}
	
	
	
	@Override
	public JsonObject writeToJson() {
		JsonObject json = super.writeToJson();
		json.putDateList("event", this.event);
		json.putValue("repeat", this.repeat);
		json.putValue("code", this.code);
		return json;
	}
	
	
	
	@Override
	public void readFields(DataInput in) throws IOException {
		super.readFields(in);
		in.readInt();
		// Fields are read in the same order writeFields emits them: dates, then repeat, then code.
		this.event = Timing.readDateList(in);
		this.repeat = (TimingRepeat2) Timing.readNested(in);
		this.code = (CodeableConcept2) Timing.readNested(in);
	}
	
	
	
	@Override
	public void writeFields(DataOutput out) throws IOException {
		super.writeFields(out);
		out.writeInt(VERSION);
		Timing.writeDateList(out, this.event);
		Timing.writeValue(out, this.repeat);
		Timing.writeValue(out, this.code);
	}
	
	
}
