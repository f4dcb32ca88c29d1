/*
 * Wraps a uri as a plain String primitive; JSON uses the string calls under a caller-given field
 * name, and the binary record is superclass fields, a version int, then the string.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Class representation of a FHIR Uri type. Primitive type.
 */
public final class UriType2 extends PrimitiveType {
	
	private static final int VERSION = 1;
	
	private String value = null;

	public UriType2() {

	}

	@Override
	public Object buildTypeRegistry() {
		// Returns the stored string directly; this class has no separate getter for it.
		return this.value;
	}
	
	
	@Override
	public void readJsonValue(JsonObject json, String fieldName) {
		this.value = json.getString(fieldName);
	}
	
	
	
	@Override
	public void writeJsonValue(JsonObject json, String fieldName) {
		json.putStringIfNotEmpty(fieldName, value);
	}
	

    @Override
    public void readFields(DataInput in) throws IOException {
        super.readFields(in);
        in.readInt();
        this.value = readString(in);
    } 
	

	@Override
	public void writeFields(DataOutput out) throws IOException  {
		super.writeFields(out);
		out.writeInt(VERSION);
		writeValue(out, value);
	}	
	

	@Override
	public String getTypeName() {
		return "Uri";
	}
	
	
	
}
