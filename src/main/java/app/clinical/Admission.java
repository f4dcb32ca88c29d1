/*
 * Holds the admission and discharge details of one element and copies them between a JSON object
 * and a binary stream. loadProperties and saveProperties map each field to a JSON key of the same
 * name, and readFields and writeFields handle the binary form; both paths run the superclass's
 * part first. The binary layout is positional: superclass data, then a version int, then the nine
 * fields in one fixed order. The two binary methods must therefore list the fields in the same
 * order.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

//; admission and discharge details
public class Admission extends BackboneElement {

	/**
	 * Version number written between the superclass data and this class's fields. readFields
	 * consumes it without acting on it, so changing this value alone does not change how a stream
	 * is read.
	 */
	private static final int FORMAT_VERSION = 1;

	/**
	 * Single values stay null until set or loaded. The three DataList fields below hold
	 * CodeableConcept2 entries when parsed from JSON.
	 */
	private Identifier3 preAdmissionIdentifier = null;
	private Reference2 origin = null;
	private CodeableConcept2 admitSource = null;
	private CodeableConcept2 reAdmission = null;
	private DataList dietPreference = null;
	private DataList specialCourtesy = null;
	private DataList specialArrangement = null;
	private Reference2 destination = null;
	private CodeableConcept2 dischargeDisposition = null;

	@Override
	public void loadProperties(JsonObject json) {
		// The superclass reads its own keys from the same object first, and this class then adds
		// its nine keys.
		super.loadProperties(json);
		preAdmissionIdentifier = ComplexType.parseComplex(json, "preAdmissionIdentifier", Identifier3.class);
		origin = ComplexType.parseComplex(json, "origin", Reference2.class);
		admitSource = ComplexType.parseComplex(json, "admitSource", CodeableConcept2.class);
		reAdmission = ComplexType.parseComplex(json, "reAdmission", CodeableConcept2.class);
		// List fields pass the element class, so each entry of the JSON array is parsed as a
		// CodeableConcept2.
		dietPreference = ComplexType.parseComplexList(json, "dietPreference", CodeableConcept2.class);
		specialCourtesy = ComplexType.parseComplexList(json, "specialCourtesy", CodeableConcept2.class);
		specialArrangement = ComplexType.parseComplexList(json, "specialArrangement", CodeableConcept2.class);
		destination = ComplexType.parseComplex(json, "destination", Reference2.class);
		dischargeDisposition = ComplexType.parseComplex(json, "dischargeDisposition", CodeableConcept2.class);
	}

	@Override
	public JsonObject saveProperties() {
		// Starts from the superclass's JSON, so both sets of keys end up in the one object that is
		// returned.
		JsonObject json = super.saveProperties();
		json.putValue("preAdmissionIdentifier", preAdmissionIdentifier);
		json.putValue("origin", origin);
		json.putValue("admitSource", admitSource);
		json.putValue("reAdmission", reAdmission);
		// Lists go through putConvertibleList rather than putValue, which keeps the list form
		// distinct from the single values above.
		json.putConvertibleList("dietPreference", dietPreference);
		json.putConvertibleList("specialCourtesy", specialCourtesy);
		json.putConvertibleList("specialArrangement", specialArrangement);
		json.putValue("destination", destination);
		json.putValue("dischargeDisposition", dischargeDisposition);
		return json;
	}

	@Override
	public void readFields(DataInput input) throws IOException {
		// Superclass fields come first in the stream, matching writeFields. Reading them in any
		// other position would misalign every value that follows.
		super.readFields(input);
		input.readInt(); // format version, not checked
		// Each cast must match the type writeFields put at that position. A stream written in
		// another order fails here with a ClassCastException, or assigns values to the wrong
		// fields.
		preAdmissionIdentifier = (Identifier3) readValue(input);
		origin = (Reference2) readValue(input);
		admitSource = (CodeableConcept2) readValue(input);
		reAdmission = (CodeableConcept2) readValue(input);
		// Unlike the JSON path, readList takes no element class, so the list is rebuilt only from
		// what the stream itself carries.
		dietPreference = readList(input);
		specialCourtesy = readList(input);
		specialArrangement = readList(input);
		destination = (Reference2) readValue(input);
		dischargeDisposition = (CodeableConcept2) readValue(input);
	}

	@Override
	public void writeFields(DataOutput output) throws IOException {
		super.writeFields(output);
		// The version int sits between the superclass data and this class's fields, and readFields
		// skips exactly one int at that spot.
		output.writeInt(FORMAT_VERSION);
		// The write order here defines the binary layout. Adding, removing or reordering a field
		// means changing readFields in the same way.
		writeValue(output, preAdmissionIdentifier);
		writeValue(output, origin);
		writeValue(output, admitSource);
		writeValue(output, reAdmission);
		writeList(output, dietPreference);
		writeList(output, specialCourtesy);
		writeList(output, specialArrangement);
		writeValue(output, destination);
		writeValue(output, dischargeDisposition);
	}

	/**
	 * The accessors store and return the field reference itself, with no copy or check; passing
	 * null clears the value.
	 */
	public Identifier3 getPreAdmissionIdentifier() {
		return preAdmissionIdentifier;
	}
	public void setPreAdmissionIdentifier(Identifier3 newValue) {
		preAdmissionIdentifier = newValue;
	}

	public Reference2 getOrigin() {
		return origin;
	}
	public void setOrigin(Reference2 newValue) {
		origin = newValue;
	}

	public CodeableConcept2 getAdmitSource() {
		return admitSource;
	}
	public void setAdmitSource(CodeableConcept2 newValue) {
		admitSource = newValue;
	}

	public CodeableConcept2 getReAdmission() {
		return reAdmission;
	}
	public void setReAdmission(CodeableConcept2 newValue) {
		reAdmission = newValue;
	}

	public DataList getDietPreference() {
		return dietPreference;
	}
	public void setDietPreference(DataList newValue) {
		dietPreference = newValue;
	}

	public DataList getSpecialCourtesy() {
		return specialCourtesy;
	}
	public void setSpecialCourtesy(DataList newValue) {
		specialCourtesy = newValue;
	}

	public DataList getSpecialArrangement() {
		return specialArrangement;
	}
	public void setSpecialArrangement(DataList newValue) {
		specialArrangement = newValue;
	}

	public Reference2 getDestination() {
		return destination;
	}
	public void setDestination(Reference2 newValue) {
		destination = newValue;
	}

	public CodeableConcept2 getDischargeDisposition() {
		return dischargeDisposition;
	}
	public void setDischargeDisposition(CodeableConcept2 newValue) {
		dischargeDisposition = newValue;
	}

}
