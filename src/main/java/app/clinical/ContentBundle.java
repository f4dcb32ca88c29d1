/*
 * Holds a single content value that may be a string, an attachment or a reference, and copies it
 * between JSON and a binary stream with the superclass's data first.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

//; content given as a string, an attachment or a reference
public class ContentBundle extends BackboneElement {

	private static final int FORMAT_VERSION = 1;

	private DataType content = null;

	@Override
	public void loadProperties(JsonObject json) {
		super.loadProperties(json);
		// Only these three classes are offered as choices. The chosen value is stored in the
		// shared DataType field, whichever one the JSON holds.
		content = DataType.parseChoice(json, "content",
				DataType.listOf(StringType.class, Attachment.class, Reference2.class));
	}

	@Override
	public JsonObject saveProperties() {
		JsonObject json = super.saveProperties();
		// writeChoice handles the JSON form of the choice, rather than a fixed key with putValue.
		DataType.writeChoice(json, "content", content);
		return json;
	}

	@Override
	public void readFields(DataInput input) throws IOException {
		super.readFields(input);
		input.readInt(); // format version, not checked
		// Cast only to DataType, so any of the three choice types read back fits the field.
		content = (DataType) readValue(input);
	}

	@Override
	public void writeFields(DataOutput output) throws IOException {
		super.writeFields(output);
		output.writeInt(FORMAT_VERSION);
		writeValue(output, content);
	}

	public DataType getContent() {
		return content;
	}

	public void setContent(DataType newValue) {
		content = newValue;
	}

}
