/*
 * Pairs a status string with a Period2 and converts them to and from JSON and a binary stream. The
 * stream holds the superclass fields, a format version int, then status and then period.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A status history entry of a FHIR R4 Encounter: a status and the period it held.
 */
public class StatusPeriod extends BackboneElement {

	private static final int FORMAT_VERSION = 1;

	private String status = null;
	private Period2 period = null;

	@Override
	public void loadProperties(JsonObject json) {
		super.loadProperties(json);
		status = json.getString("status");
		period = parseObject(json, "period", Period2.class);
	}

	@Override
	public JsonObject saveProperties() {
		JsonObject json = super.saveProperties();
		json.putStringIfNotEmpty("status", status);
		json.putConvertible("period", period);
		return json;
	}

	@Override
	public void readFields(DataInput in) throws IOException {
		super.readFields(in);
		// The version is read but not checked; without this read, status would be read from the
		// version's bytes.
		in.readInt(); // format version
		status = readString(in);
		period = (Period2) readObject(in);
	}

	@Override
	public void writeFields(DataOutput out) throws IOException {
		super.writeFields(out);
		out.writeInt(FORMAT_VERSION);
		writeValue(out, status);
		writeObject(out, period);
	}
}
