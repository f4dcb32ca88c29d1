/*
 * Pairs an actor's role concept with a reference and copies them between JSON and a binary stream.
 * Both paths handle the superclass's data first, then role, then reference.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

//; actor of a consent provision: role and reference
public class ConsentActor extends BackboneElement {

	private static final int FORMAT_VERSION = 1;

	private CodeableConcept2 role = null;
	private Reference2 reference = null;

	@Override
	public void loadProperties(JsonObject json) {
		super.loadProperties(json);
		// Each key matches its field name; the role parses as CodeableConcept2 and the reference
		// parses as Reference2.
		role = ComplexType.parseComplex(json, "role", CodeableConcept2.class);
		reference = ComplexType.parseComplex(json, "reference", Reference2.class);
	}

	@Override
	public JsonObject saveProperties() {
		JsonObject json = super.saveProperties();
		json.putValue("role", role);
		json.putValue("reference", reference);
		return json;
	}

	@Override
	public void readFields(DataInput input) throws IOException {
		super.readFields(input);
		// Binary order is superclass data, a skipped version int, role, then reference. The casts
		// below depend on writeFields keeping that order.
		input.readInt(); // format version, not checked
		role = (CodeableConcept2) readValue(input);
		reference = (Reference2) readValue(input);
	}

	@Override
	public void writeFields(DataOutput output) throws IOException {
		super.writeFields(output);
		// The version int must come right after the superclass data, because readFields skips one
		// int at that point.
		output.writeInt(FORMAT_VERSION);
		writeValue(output, role);
		writeValue(output, reference);
	}

	public CodeableConcept2 getRole() {
		return role;
	}
	public void setRole(CodeableConcept2 newValue) {
		role = newValue;
	}

	public Reference2 getReference() {
		return reference;
	}
	public void setReference(Reference2 newValue) {
		reference = newValue;
	}

}
