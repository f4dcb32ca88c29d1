/*
 * Stores the name, definition and documentation strings of one operation entry, used in the
 * operation lists of ResourceConformance and RestComponent. Converts them to and from a JSON
 * object and a binary stream after the inherited fields.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class OperationDefinition extends BackboneElement {
	private static final int VERSION = 1;
	private String name = null;
	private String definition = null;
	private String documentation = null;
	
	@Override
	public void fromElement(JsonObject p_summary) {
		super.fromElement(p_summary);
		name = p_summary.getString("name");
		definition = p_summary.getString("definition");
		documentation = p_summary.getString("documentation");
	}
	
	@Override
	public JsonObject toElement() {
		JsonObject s = super.toElement();
		s.putStringIfNotEmpty("name", name);
		s.putStringIfNotEmpty("definition", definition);
		s.putStringIfNotEmpty("documentation", documentation);
		return s;
	}
	
	@Override
	public void readFields(DataInput p_input) throws IOException {
		super.readFields(p_input);
		// Discards the version int written by writeFields; without this read, name would start
		// four bytes early, inside the marker.
		p_input.readInt();
		// The three strings must be read in the same order writeFields writes them: name,
		// definition, documentation. All are strings, so a swap would not fail but would mix up
		// the values.
		name = readOptionalString(p_input);
		definition = readOptionalString(p_input);
		documentation = readOptionalString(p_input);
	}
	
	@Override
	public void writeFields(DataOutput p_output) throws IOException {
		super.writeFields(p_output);
		p_output.writeInt(VERSION);
		writeOptionalString(p_output, name);
		writeOptionalString(p_output, definition);
		writeOptionalString(p_output, documentation);
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String p_value) {
		name = p_value;
	}
	
	public String getDefinition() {
		return definition;
	}
	
	public void setDefinition(String p_value) {
		definition = p_value;
	}
	
	public String getDocumentation() {
		return documentation;
	}
	
	public void setDocumentation(String p_value) {
		documentation = p_value;
	}
}
