/*
 * Pairs a mode string with a definition string and converts the pair both ways: to and from a JSON
 * object keyed by the same two names, and to and from a binary stream that follows the inherited
 * fields.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class ModeDefinition extends BackboneElement {
	private static final int VERSION = 1;
	private String mode = null;
	private String definition = null;
	
	@Override
	public void fromElement(JsonObject p_summary) {
		super.fromElement(p_summary);
		mode = p_summary.getString("mode");
		definition = p_summary.getString("definition");
	}
	
	@Override
	public JsonObject toElement() {
		JsonObject s = super.toElement();
		s.putStringIfNotEmpty("mode", mode);
		s.putStringIfNotEmpty("definition", definition);
		return s;
	}
	
	@Override
	public void readFields(DataInput p_input) throws IOException {
		super.readFields(p_input);
		// Binary layout after the inherited fields is the int version 1, then mode, then
		// definition; this read drops the version but must stay so that the two strings line up.
		p_input.readInt();
		mode = readOptionalString(p_input);
		definition = readOptionalString(p_input);
	}
	
	@Override
	public void writeFields(DataOutput p_output) throws IOException {
		super.writeFields(p_output);
		p_output.writeInt(VERSION);
		writeOptionalString(p_output, mode);
		writeOptionalString(p_output, definition);
	}
	
	public String getMode() {
		return mode;
	}
	
	public void setMode(String p_value) {
		mode = p_value;
	}
	
	public String getDefinition() {
		return definition;
	}
	
	public void setDefinition(String p_value) {
		definition = p_value;
	}
}
