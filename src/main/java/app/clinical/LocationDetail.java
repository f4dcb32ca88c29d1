/*
 * Holds one location entry of an encounter, with two encodings: JSON through loadProperties and
 * saveProperties, and a binary stream through readFields and writeFields. In the stream, this
 * class's fields follow the superclass's, behind an int format version, in the order location,
 * status, physical type, period. readFields must take them in exactly the order writeFields puts
 * them, or every later value is misread.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A location of a FHIR R4 Encounter: where the patient was, its status and the period.
 */
public class LocationDetail extends BackboneElement {

	private static final int FORMAT_VERSION = 1;

	private Reference2 location = null;
	private String status = null;
	private CodeableConcept2 physicalType = null;
	private Period2 period = null;

	@Override
	public void loadProperties(JsonObject json) {
		super.loadProperties(json);
		location = parseObject(json, "location", Reference2.class);
		status = json.getString("status");
		physicalType = parseObject(json, "physicalType", CodeableConcept2.class);
		period = parseObject(json, "period", Period2.class);
	}

	@Override
	public JsonObject saveProperties() {
		JsonObject json = super.saveProperties();
		json.putConvertible("location", location);
		json.putStringIfNotEmpty("status", status);
		json.putConvertible("physicalType", physicalType);
		json.putConvertible("period", period);
		return json;
	}

	@Override
	public void readFields(DataInput in) throws IOException {
		super.readFields(in);
		// The version is read and then dropped, so every stream is read with this one layout
		// whatever number it carries.
		in.readInt(); // format version
		location = (Reference2) readObject(in);
		status = readString(in);
		physicalType = (CodeableConcept2) readObject(in);
		period = (Period2) readObject(in);
	}

	@Override
	public void writeFields(DataOutput out) throws IOException {
		super.writeFields(out);
		out.writeInt(FORMAT_VERSION);
		writeObject(out, location);
		writeValue(out, status);
		writeObject(out, physicalType);
		writeObject(out, period);
	}
}
