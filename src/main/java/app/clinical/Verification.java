/*
 * Records whether something was verified, a reference to what it was verified with, and a date,
 * and copies these between JSON and a binary stream. Both paths handle the superclass's data
 * first. In binary form a version int comes next, then the flag, the reference and the date.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

//; verification flag, source and date
public class Verification extends BackboneElement {

	private static final int FORMAT_VERSION = 1;

	/**
	 * A boxed Boolean, so three states are kept: true, false and unset (null). Callers must check
	 * for null before unboxing.
	 */
	private Boolean verified = null;
	private Reference2 verifiedWith = null;
	private FuzzyDate verificationDate = null;

	@Override
	public void loadProperties(JsonObject json) {
		super.loadProperties(json);
		// The flag is read by key as a boxed Boolean, which allows it to stay unset.
		verified = json.getBoolean("verified");
		verifiedWith = ComplexType.parseComplex(json, "verifiedWith", Reference2.class);
		// The date is parsed into a FuzzyDate by parseDateTime and written back with putDateTime,
		// so both must agree on the text form.
		verificationDate = json.parseDateTime("verificationDate");
	}

	@Override
	public JsonObject saveProperties() {
		JsonObject json = super.saveProperties();
		// putBooleanIfSet is used for the flag, rather than putValue.
		json.putBooleanIfSet("verified", verified);
		json.putValue("verifiedWith", verifiedWith);
		json.putDateTime("verificationDate", verificationDate);
		return json;
	}

	@Override
	public void readFields(DataInput input) throws IOException {
		super.readFields(input);
		input.readInt(); // format version, not checked
		// Reads the flag, the reference and the date in the same order writeFields writes them.
		// readBoolean and readDate are the counterparts of the writeValue calls at those
		// positions.
		verified = readBoolean(input);
		verifiedWith = (Reference2) readValue(input);
		verificationDate = readDate(input);
	}

	@Override
	public void writeFields(DataOutput output) throws IOException {
		super.writeFields(output);
		output.writeInt(FORMAT_VERSION);
		writeValue(output, verified);
		writeValue(output, verifiedWith);
		writeValue(output, verificationDate);
	}

	public Boolean getVerified() {
		return verified;
	}
	public void setVerified(Boolean newValue) {
		verified = newValue;
	}

	public Reference2 getVerifiedWith() {
		return verifiedWith;
	}
	public void setVerifiedWith(Reference2 newValue) {
		verifiedWith = newValue;
	}

	public FuzzyDate getVerificationDate() {
		return verificationDate;
	}
	public void setVerificationDate(FuzzyDate newValue) {
		verificationDate = newValue;
	}

}
