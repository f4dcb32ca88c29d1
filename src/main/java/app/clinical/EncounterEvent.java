/*
 * Groups encounter references, event codes, a period, facility and practice-setting concepts, a
 * source-patient reference and related references, and copies them between JSON and a binary
 * stream. Three fields are DataList values whose element class is fixed only when parsing JSON;
 * the other four are single values that are cast back on a binary read. The binary layout is
 * superclass data, then a version int, then the seven fields in the order writeFields lists them.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

//; encounters, events, period, facility and related references
public class EncounterEvent extends BackboneElement {

	private static final int FORMAT_VERSION = 1;

	/**
	 * encounter and related both hold Reference2 entries, while event holds CodeableConcept2
	 * entries.
	 */
	private DataList encounter = null;
	private DataList event = null;
	private Period2 period = null;
	private CodeableConcept2 facilityType = null;
	private CodeableConcept2 practiceSetting = null;
	private Reference2 sourcePatientInfo = null;
	private DataList related = null;

	@Override
	public void loadProperties(JsonObject json) {
		super.loadProperties(json);
		// Each list passes its element class, so a JSON array entry parses as a Reference2 or a
		// CodeableConcept2 according to its key.
		encounter = ComplexType.parseComplexList(json, "encounter", Reference2.class);
		event = ComplexType.parseComplexList(json, "event", CodeableConcept2.class);
		period = ComplexType.parseComplex(json, "period", Period2.class);
		facilityType = ComplexType.parseComplex(json, "facilityType", CodeableConcept2.class);
		practiceSetting = ComplexType.parseComplex(json, "practiceSetting", CodeableConcept2.class);
		sourcePatientInfo = ComplexType.parseComplex(json, "sourcePatientInfo", Reference2.class);
		related = ComplexType.parseComplexList(json, "related", Reference2.class);
	}

	@Override
	public JsonObject saveProperties() {
		JsonObject json = super.saveProperties();
		json.putConvertibleList("encounter", encounter);
		json.putConvertibleList("event", event);
		json.putValue("period", period);
		json.putValue("facilityType", facilityType);
		json.putValue("practiceSetting", practiceSetting);
		json.putValue("sourcePatientInfo", sourcePatientInfo);
		json.putConvertibleList("related", related);
		return json;
	}

	@Override
	public void readFields(DataInput input) throws IOException {
		// The superclass data comes first, then one version int that is read and dropped, before
		// this class's fields.
		super.readFields(input);
		input.readInt(); // format version, not checked
		encounter = readList(input);
		event = readList(input);
		// The single values are cast to their declared types. A stream written in another order
		// fails with a ClassCastException or fills the wrong field.
		period = (Period2) readValue(input);
		facilityType = (CodeableConcept2) readValue(input);
		practiceSetting = (CodeableConcept2) readValue(input);
		sourcePatientInfo = (Reference2) readValue(input);
		related = readList(input);
	}

	@Override
	public void writeFields(DataOutput output) throws IOException {
		super.writeFields(output);
		// The write order from here on defines the binary layout that readFields follows. Adding
		// or moving a field means changing both methods.
		output.writeInt(FORMAT_VERSION);
		writeList(output, encounter);
		writeList(output, event);
		writeValue(output, period);
		writeValue(output, facilityType);
		writeValue(output, practiceSetting);
		writeValue(output, sourcePatientInfo);
		writeList(output, related);
	}

	public DataList getEncounter() {
		return encounter;
	}
	public void setEncounter(DataList newValue) {
		encounter = newValue;
	}

	public DataList getEvent() {
		return event;
	}
	public void setEvent(DataList newValue) {
		event = newValue;
	}

	public Period2 getPeriod() {
		return period;
	}
	public void setPeriod(Period2 newValue) {
		period = newValue;
	}

	public CodeableConcept2 getFacilityType() {
		return facilityType;
	}
	public void setFacilityType(CodeableConcept2 newValue) {
		facilityType = newValue;
	}

	public CodeableConcept2 getPracticeSetting() {
		return practiceSetting;
	}
	public void setPracticeSetting(CodeableConcept2 newValue) {
		practiceSetting = newValue;
	}

	public Reference2 getSourcePatientInfo() {
		return sourcePatientInfo;
	}
	public void setSourcePatientInfo(Reference2 newValue) {
		sourcePatientInfo = newValue;
	}

	public DataList getRelated() {
		return related;
	}
	public void setRelated(DataList newValue) {
		related = newValue;
	}

}
