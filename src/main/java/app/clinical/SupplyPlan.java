/*
 * Holds the dispense request of a FHIR medication request and converts it two ways: to and from
 * JSON through loadProperties and saveProperties, and to and from a binary stream through
 * readFields and writeFields. Each method calls the superclass first, so the base element's data
 * always comes before these six fields. The binary form is a version number followed by the fields
 * in a fixed order, and readFields must consume them in exactly the order writeFields produced
 * them.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The dispense request of a FHIR R4 MedicationRequest: how much may be supplied, how often and for how long.
 */
public class SupplyPlan extends BackboneElement {

	private static final int FORMAT_VERSION = 1;

	private Duration dispenseInterval = null;
	private Period2 validityPeriod = null;
	private Integer numberOfRepeatsAllowed = null;
	private SimpleQuantity quantity = null;
	private Duration expectedSupplyDuration = null;
	private Reference2 performer = null;

	@Override
	public void loadProperties(JsonObject json) {
		super.loadProperties(json);
		dispenseInterval = parseObject(json, "dispenseInterval", Duration.class);
		validityPeriod = parseObject(json, "validityPeriod", Period2.class);
		// The repeat count is the only plain number here; the other five fields are parsed as
		// nested objects of their own types.
		numberOfRepeatsAllowed = json.getInteger("numberOfRepeatsAllowed");
		quantity = parseObject(json, "quantity", SimpleQuantity.class);
		expectedSupplyDuration = parseObject(json, "expectedSupplyDuration", Duration.class);
		performer = parseObject(json, "performer", Reference2.class);
	}

	@Override
	public JsonObject saveProperties() {
		JsonObject json = super.saveProperties();
		json.putConvertible("dispenseInterval", dispenseInterval);
		json.putConvertible("validityPeriod", validityPeriod);
		json.putNumber("numberOfRepeatsAllowed", numberOfRepeatsAllowed);
		json.putConvertible("quantity", quantity);
		json.putConvertible("expectedSupplyDuration", expectedSupplyDuration);
		json.putConvertible("performer", performer);
		return json;
	}

	@Override
	public void readFields(DataInput in) throws IOException {
		super.readFields(in);
		// The stored version is read but not checked; the fields that follow are read in the
		// layout writeFields produces.
		in.readInt(); // format version
		dispenseInterval = (Duration) readObject(in);
		validityPeriod = (Period2) readObject(in);
		// readInteger pairs with writeValue in writeFields, since this is the one field not
		// written as an object.
		numberOfRepeatsAllowed = readInteger(in);
		quantity = (SimpleQuantity) readObject(in);
		expectedSupplyDuration = (Duration) readObject(in);
		performer = (Reference2) readObject(in);
	}

	@Override
	public void writeFields(DataOutput out) throws IOException {
		super.writeFields(out);
		out.writeInt(FORMAT_VERSION);
		writeObject(out, dispenseInterval);
		writeObject(out, validityPeriod);
		writeValue(out, numberOfRepeatsAllowed);
		writeObject(out, quantity);
		writeObject(out, expectedSupplyDuration);
		writeObject(out, performer);
	}
}
