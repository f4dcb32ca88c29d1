/*
 * Carries a Contract's status, subject references and issued value between JSON and a binary
 * stream, each time after what the base resource reads or writes.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import java.text.ParseException;

/**
 * FHIR R4 Contract resource: status, subjects and the date issued.
 */
public class Contract extends FhirResource {

	private static final int FORMAT_VERSION = 1;

	private String status = null;
	private DataList subject = null;
	/**
	 * Held as the raw JSON string; it is not parsed into a date.
	 */
	private String issued = null;

	@Override
	public String getResourceTypeName() {
		return "Contract";
	}

	@Override
	public void readJson(JsonObject json) throws ParseException, InvalidResourceException {
		super.readJson(json);
		status = json.getString("status");
		subject = parseObjectList(json, "subject", Reference2.class);
		issued = json.getString("issued");
	}

	@Override
	public JsonObject toJson() {
		JsonObject json = super.toJson();
		json.putStringIfNotEmpty("status", status);
		json.putConvertibleList("subject", subject);
		json.putStringIfNotEmpty("issued", issued);
		return json;
	}

	@Override
	public void readFrom(DataInput in) throws IOException {
		super.readFrom(in);
		// The version comes right after the base resource's fields and is skipped; the reads then
		// follow writeTo's order of status, subject and issued.
		in.readInt(); // format version
		status = readString(in);
		subject = readList(in);
		issued = readString(in);
	}

	@Override
	public void writeTo(DataOutput out) throws IOException {
		super.writeTo(out);
		out.writeInt(FORMAT_VERSION);
		writeValue(out, status);
		writeList(out, subject);
		writeValue(out, issued);
	}
}
