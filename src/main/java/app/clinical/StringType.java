/*
 * Wraps a nullable String as a primitive datatype, converted to JSON under a caller-given field
 * name and to a binary record of superclass fields, a version int and the string.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class StringType extends PrimitiveType {
	
	private static final int VERSION = 1;
	
	private String value = null;
	
	
	public StringType() {
		
	}
	
	
	
	
	public String invertRegistry() {
		return value;
	}
	
	
	public void setStringValue(String value) {
		this.value = value;
	}	
	
	
	
	/**
	 * Sets the value through setStringValue; a null argument leaves the value null.
	 */
	public static StringType of(String value) {
		StringType st = new StringType();
		st.setStringValue(value);
		return st;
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
        // The version int read just before is discarded; the string must follow it, matching
        // writeFields.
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
		return "String";
	}


	@Override
	public Object buildTypeRegistry() {
		return this.invertRegistry();
	}
	
	
	
	
	

}
