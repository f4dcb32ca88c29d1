/*
 * Adds one optional coded type to the ComplexType fields and carries it through JSON under the key
 * type, and through a binary stream after the base fields and a version number.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class DosageDoseAndRate extends ComplexType{
	private static final int VERSION= 1;

	private CodeableConcept2 type=null;
	
	@Override
	public void loadProperties(JsonObject m) {
		super.loadProperties(m);
		type=parseSingle(m, "type", CodeableConcept2.class);
	}
	@Override
	public JsonObject saveProperties() {
		var m=super.saveProperties();
		m.putValue("type",type);
		return m;
	}
	@Override
	public void readFields(DataInput in) throws IOException {
		// Reads in the same order as writeFields, so type comes after the version number.
		super.readFields(in);
		var version=in.readInt();
		type=(CodeableConcept2) readObject(in);		
	}
	@Override
	public void writeFields(DataOutput out) throws IOException {
		super.writeFields(out);
		out.writeInt(VERSION);
		writeField(out, type);
	}
	
}
