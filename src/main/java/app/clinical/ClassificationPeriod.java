/*
 * Pairs a class coding with a period and copies them between JSON and a binary stream. The JSON
 * key for the coding differs from its field name, and the binary form is superclass data, a
 * version int, then the coding and the period.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

//; class coding with a period
public class ClassificationPeriod extends BackboneElement {

	private static final int FORMAT_VERSION = 1;

	/**
	 * The field is named classification because class cannot be a Java field name. Both JSON
	 * methods use the key "class" for it.
	 */
	private Coding2 classification = null;
	private Period2 period = null;

	@Override
	public void loadProperties(JsonObject json) {
		super.loadProperties(json);
		// This key must stay identical to the one in saveProperties, or the value is lost on a
		// save-then-load round trip.
		classification = ComplexType.parseComplex(json, "class", Coding2.class);
		period = ComplexType.parseComplex(json, "period", Period2.class);
	}

	@Override
	public JsonObject saveProperties() {
		JsonObject json = super.saveProperties();
		json.putValue("class", classification);
		json.putValue("period", period);
		return json;
	}

	@Override
	public void readFields(DataInput input) throws IOException {
		// The reads follow the order of writeFields: superclass data, a skipped version int, then
		// the coding and the period. The casts rely on that order.
		super.readFields(input);
		input.readInt(); // format version, not checked
		classification = (Coding2) readValue(input);
		period = (Period2) readValue(input);
	}

	@Override
	public void writeFields(DataOutput output) throws IOException {
		super.writeFields(output);
		output.writeInt(FORMAT_VERSION);
		writeValue(output, classification);
		writeValue(output, period);
	}

	public Coding2 getClassification() {
		return classification;
	}
	public void setClassification(Coding2 newValue) {
		classification = newValue;
	}

	public Period2 getPeriod() {
		return period;
	}
	public void setPeriod(Period2 newValue) {
		period = newValue;
	}

}
