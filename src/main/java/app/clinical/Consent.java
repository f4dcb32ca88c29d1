/*
 * Models a consent provision made of a type string, periods, coded lists, actor and data entries,
 * and a list of further provisions of this same class, so provisions form a tree. The JSON methods
 * map fields to keys, storing classification under "class". The binary methods use a positional
 * layout: superclass data, then a version int, then the eleven fields in one fixed order.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

//; consent provision, which may hold nested provisions
public class Consent extends BackboneElement {

	private static final int FORMAT_VERSION = 1;

	/**
	 * Only type is a plain string; the coded values below are held in DataList fields whose
	 * element class is named only when parsing JSON.
	 */
	private String type = null;
	/**
	 * period and dataPeriod are separate Period2 values under separate keys. Swapping them in any
	 * of the four methods silently exchanges their contents.
	 */
	private Period2 period = null;
	private DataList actor = null;
	private DataList action = null;
	private DataList securityLabel = null;
	private DataList purpose = null;
	/**
	 * Named classification because class cannot be a Java field name; the JSON key used for it is
	 * "class".
	 */
	private DataList classification = null;
	private DataList code = null;
	private Period2 dataPeriod = null;
	private DataList data = null;
	private DataList provision = null;

	@Override
	public void loadProperties(JsonObject json) {
		super.loadProperties(json);
		type = json.getString("type");
		period = ComplexType.parseComplex(json, "period", Period2.class);
		// Each list names its element class: actor entries become ConsentActor, action and code
		// entries become CodeableConcept2, and the label, purpose and class entries become
		// Coding2.
		actor = ComplexType.parseComplexList(json, "actor", ConsentActor.class);
		action = ComplexType.parseComplexList(json, "action", CodeableConcept2.class);
		securityLabel = ComplexType.parseComplexList(json, "securityLabel", Coding2.class);
		purpose = ComplexType.parseComplexList(json, "purpose", Coding2.class);
		classification = ComplexType.parseComplexList(json, "class", Coding2.class);
		code = ComplexType.parseComplexList(json, "code", CodeableConcept2.class);
		dataPeriod = ComplexType.parseComplex(json, "dataPeriod", Period2.class);
		// data entries become ConsentData, so each carries its own meaning string and reference.
		data = ComplexType.parseComplexList(json, "data", ConsentData.class);
		// Parsing the provision list with this same class makes nesting recursive: each entry is
		// itself a Consent with its own provision list.
		provision = ComplexType.parseComplexList(json, "provision", Consent.class);
	}

	@Override
	public JsonObject saveProperties() {
		JsonObject json = super.saveProperties();
		json.putStringIfNotEmpty("type", type);
		json.putValue("period", period);
		json.putConvertibleList("actor", actor);
		json.putConvertibleList("action", action);
		json.putConvertibleList("securityLabel", securityLabel);
		json.putConvertibleList("purpose", purpose);
		json.putConvertibleList("class", classification);
		json.putConvertibleList("code", code);
		json.putValue("dataPeriod", dataPeriod);
		json.putConvertibleList("data", data);
		json.putConvertibleList("provision", provision);
		return json;
	}

	@Override
	public void readFields(DataInput input) throws IOException {
		// The reads follow writeFields exactly: superclass data, a version int that is read and
		// dropped, then the eleven fields. Any change in order in either method must be mirrored
		// in the other.
		super.readFields(input);
		input.readInt(); // format version, not checked
		type = readString(input);
		period = (Period2) readValue(input);
		actor = readList(input);
		action = readList(input);
		securityLabel = readList(input);
		purpose = readList(input);
		classification = readList(input);
		code = readList(input);
		dataPeriod = (Period2) readValue(input);
		data = readList(input);
		// The provision list is read last, matching its last position in writeFields.
		provision = readList(input);
	}

	@Override
	public void writeFields(DataOutput output) throws IOException {
		super.writeFields(output);
		output.writeInt(FORMAT_VERSION);
		writeValue(output, type);
		writeValue(output, period);
		writeList(output, actor);
		writeList(output, action);
		writeList(output, securityLabel);
		writeList(output, purpose);
		writeList(output, classification);
		writeList(output, code);
		writeValue(output, dataPeriod);
		writeList(output, data);
		// Nested provisions are written after every other field of this provision.
		writeList(output, provision);
	}

	public String getType() {
		return type;
	}
	public void setType(String newValue) {
		type = newValue;
	}

	public Period2 getPeriod() {
		return period;
	}
	public void setPeriod(Period2 newValue) {
		period = newValue;
	}

	public DataList getActor() {
		return actor;
	}
	public void setActor(DataList newValue) {
		actor = newValue;
	}

	public DataList getAction() {
		return action;
	}
	public void setAction(DataList newValue) {
		action = newValue;
	}

	public DataList getSecurityLabel() {
		return securityLabel;
	}
	public void setSecurityLabel(DataList newValue) {
		securityLabel = newValue;
	}

	public DataList getPurpose() {
		return purpose;
	}
	public void setPurpose(DataList newValue) {
		purpose = newValue;
	}

	public DataList getClassification() {
		return classification;
	}
	public void setClassification(DataList newValue) {
		classification = newValue;
	}

	public DataList getCode() {
		return code;
	}
	public void setCode(DataList newValue) {
		code = newValue;
	}

	public Period2 getDataPeriod() {
		return dataPeriod;
	}
	public void setDataPeriod(Period2 newValue) {
		dataPeriod = newValue;
	}

	public DataList getData() {
		return data;
	}
	public void setData(DataList newValue) {
		data = newValue;
	}

	/**
	 * Returns the stored list object itself, not a copy.
	 */
	public DataList getProvision() {
		return provision;
	}
	public void setProvision(DataList newValue) {
		provision = newValue;
	}

}
