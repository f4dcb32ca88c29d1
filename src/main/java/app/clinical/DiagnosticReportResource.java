/*
 * Holds a FHIR R4 DiagnosticReport's fields and moves them between JSON and a binary stream. Each
 * of the four methods lets the superclass handle its shared fields first, then handles this
 * class's eight fields in one fixed order. readJson and toJson map each field to the JSON key of
 * the same name, and readFrom and writeTo do the same for a DataInput or DataOutput. Every field
 * starts as null and keeps that value until one of the read methods sets it.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import java.text.ParseException;

/**
 * FHIR R4 DiagnosticReport resource: status, category, code, subject, results and conclusion.
 */
public class DiagnosticReportResource extends FhirResource {

	/**
	 * writeTo writes this number right after the superclass data.
	 */
	private static final int FORMAT_VERSION = 1;

	private String status = null;
	private DataList category = null;
	private CodeableConcept2 code = null;
	private Reference2 subject = null;
	private Reference2 encounter = null;
	private DataList result = null;
	private String conclusion = null;
	private DataList conclusionCode = null;

	@Override
	public String getResourceTypeName() {
		return "DiagnosticReport";
	}

	@Override
	public void readJson(JsonObject json) throws ParseException, InvalidResourceException {
		super.readJson(json);
		status = json.getString("status");
		// category, result and conclusionCode are parsed as lists of the given element class,
		// while code, subject and encounter are parsed as single objects.
		category = parseObjectList(json, "category", CodeableConcept2.class);
		code = parseObject(json, "code", CodeableConcept2.class);
		subject = parseObject(json, "subject", Reference2.class);
		encounter = parseObject(json, "encounter", Reference2.class);
		result = parseObjectList(json, "result", Reference2.class);
		conclusion = json.getString("conclusion");
		conclusionCode = parseObjectList(json, "conclusionCode", CodeableConcept2.class);
	}

	@Override
	public JsonObject toJson() {
		JsonObject json = super.toJson();
		// status and conclusion are written only when they are not empty, and the other fields are
		// handed as they stand to the put calls.
		json.putStringIfNotEmpty("status", status);
		json.putConvertibleList("category", category);
		json.putConvertible("code", code);
		json.putConvertible("subject", subject);
		json.putConvertible("encounter", encounter);
		json.putConvertibleList("result", result);
		json.putStringIfNotEmpty("conclusion", conclusion);
		json.putConvertibleList("conclusionCode", conclusionCode);
		return json;
	}

	@Override
	public void readFrom(DataInput in) throws IOException {
		super.readFrom(in);
		// The version is read and thrown away without a check, so a stream with any version is
		// read with this layout.
		in.readInt(); // format version
		// Fields are read in exactly the order writeTo writes them. Changing the order on one side
		// only would misread every stored stream.
		status = readString(in);
		category = readList(in);
		// readObject's result is cast to the field type, so a stream holding another type at this
		// place throws ClassCastException.
		code = (CodeableConcept2) readObject(in);
		subject = (Reference2) readObject(in);
		encounter = (Reference2) readObject(in);
		result = readList(in);
		conclusion = readString(in);
		conclusionCode = readList(in);
	}

	@Override
	public void writeTo(DataOutput out) throws IOException {
		super.writeTo(out);
		out.writeInt(FORMAT_VERSION);
		writeValue(out, status);
		writeList(out, category);
		writeObject(out, code);
		writeObject(out, subject);
		writeObject(out, encounter);
		writeList(out, result);
		writeValue(out, conclusion);
		writeList(out, conclusionCode);
	}
}
