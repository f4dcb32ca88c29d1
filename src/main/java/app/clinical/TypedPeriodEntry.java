/*
 * Holds an encounter participant's role codes, period and individual reference, and converts them
 * to and from JSON and to and from a binary stream. Each form handles the superclass's fields
 * first and then these three in a fixed order, so readFields must read exactly what writeFields
 * writes.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A participant of a FHIR R4 Encounter: its roles, the period and who it was.
 */
public class TypedPeriodEntry extends BackboneElement {

	private static final int FORMAT_VERSION = 1;

	private DataList type = null;
	private Period2 period = null;
	private Reference2 individual = null;

	@Override
	public void loadProperties(JsonObject json) {
		super.loadProperties(json);
		type = parseObjectList(json, "type", CodeableConcept2.class);
		period = parseObject(json, "period", Period2.class);
		individual = parseObject(json, "individual", Reference2.class);
	}

	@Override
	public JsonObject saveProperties() {
		JsonObject json = super.saveProperties();
		json.putConvertibleList("type", type);
		json.putConvertible("period", period);
		json.putConvertible("individual", individual);
		return json;
	}

	@Override
	public void readFields(DataInput in) throws IOException {
		super.readFields(in);
		// The version is read and dropped. It must still be consumed so that the list and the two
		// objects after it line up with what writeFields wrote.
		in.readInt(); // format version
		type = readList(in);
		period = (Period2) readObject(in);
		individual = (Reference2) readObject(in);
	}

	@Override
	public void writeFields(DataOutput out) throws IOException {
		super.writeFields(out);
		out.writeInt(FORMAT_VERSION);
		writeList(out, type);
		writeObject(out, period);
		writeObject(out, individual);
	}
}
