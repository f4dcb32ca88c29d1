/*
 * Holds a substitution element's allowed flag, either as a boolean or as a coded concept, plus a
 * coded reason. It converts them to and from JSON and to and from a binary stream. Each conversion
 * runs the superclass step first, so the inherited fields come before these.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The substitution element of a FHIR R4 MedicationRequest: whether substitution is allowed, and why.
 */
public class AllowedReason extends BackboneElement {

	private static final int FORMAT_VERSION = 1;

	private Boolean allowedBoolean = null;
	private CodeableConcept2 allowedCodeableConcept = null;
	private CodeableConcept2 reason = null;

	@Override
	public void loadProperties(JsonObject json) {
		super.loadProperties(json);
		allowedBoolean = json.getBoolean("allowedBoolean");
		allowedCodeableConcept = parseObject(json, "allowedCodeableConcept", CodeableConcept2.class);
		reason = parseObject(json, "reason", CodeableConcept2.class);
	}

	@Override
	public JsonObject saveProperties() {
		JsonObject json = super.saveProperties();
		json.putBooleanIfSet("allowedBoolean", allowedBoolean);
		json.putConvertible("allowedCodeableConcept", allowedCodeableConcept);
		json.putConvertible("reason", reason);
		return json;
	}

	@Override
	public void readFields(DataInput in) throws IOException {
		super.readFields(in);
		// The version is read and discarded only to keep the stream aligned, so readFields must
		// read in the same order that writeFields writes: version, boolean, concept, then reason.
		in.readInt(); // format version
		allowedBoolean = readBoolean(in);
		allowedCodeableConcept = (CodeableConcept2) readObject(in);
		reason = (CodeableConcept2) readObject(in);
	}

	@Override
	public void writeFields(DataOutput out) throws IOException {
		super.writeFields(out);
		out.writeInt(FORMAT_VERSION);
		writeValue(out, allowedBoolean);
		writeObject(out, allowedCodeableConcept);
		writeObject(out, reason);
	}
}
