/*
 * Pairs an attachment with a coding for its format and copies the pair between JSON and a binary
 * stream, always handling the superclass's data before its own two fields.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

//; attachment with its format coding
public class AttachmentFormat extends BackboneElement {

	private static final int FORMAT_VERSION = 1;

	private Attachment attachment = null;
	private Coding2 format = null;

	@Override
	public void loadProperties(JsonObject json) {
		super.loadProperties(json);
		// Each key matches its field name, and the value is parsed as the class given alongside
		// it.
		attachment = ComplexType.parseComplex(json, "attachment", Attachment.class);
		format = ComplexType.parseComplex(json, "format", Coding2.class);
	}

	@Override
	public JsonObject saveProperties() {
		JsonObject json = super.saveProperties();
		json.putValue("attachment", attachment);
		json.putValue("format", format);
		return json;
	}

	@Override
	public void readFields(DataInput input) throws IOException {
		// Reads the superclass data, then a version int that is dropped, then attachment and
		// format in the order writeFields wrote them. A different order makes the casts below
		// fail.
		super.readFields(input);
		input.readInt(); // format version, not checked
		attachment = (Attachment) readValue(input);
		this.format = (Coding2) readValue(input);
	}

	@Override
	public void writeFields(DataOutput output) throws IOException {
		super.writeFields(output);
		// The version int must precede the two fields, because readFields skips one int at exactly
		// this spot.
		output.writeInt(FORMAT_VERSION);
		writeValue(output, attachment);
		writeValue(output, format);
	}

	public Attachment getAttachment() {
		return attachment;
	}
	public void setAttachment(Attachment newValue) {
		attachment = newValue;
	}

	public Coding2 getFormat() {
		return format;
	}
	public void setFormat(Coding2 newValue) {
		format = newValue;
	}

}
