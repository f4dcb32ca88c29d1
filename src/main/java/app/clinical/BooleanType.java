/*
 * Wraps a nullable Boolean as a primitive datatype that moves between JSON, a binary stream and
 * plain Java. JSON is read and written under a field name chosen by the caller, while the binary
 * form is the superclass fields, a version int, then the value.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class BooleanType extends PrimitiveType {
	
	private static final int VERSION = 1;
	
	private Boolean value = null;
	
	public BooleanType() {
		
	}
	

	public static BooleanType of(boolean val) {
		BooleanType bt = new BooleanType();
		bt.setBooleanValue(val);
		return bt;
	}
	
	
	
	@Override
	public void readJsonValue(JsonObject json, String fieldName) {
		value = json.getBoolean(fieldName);
	}
	
	
	
	@Override
	public void writeJsonValue(JsonObject json, String fieldName) {
		json.putBooleanIfSet(fieldName, value);
	}
	
	
	
	
	

    @Override
    public void readFields(DataInput in) throws IOException {
        super.readFields(in);
        // The version int is read only to keep the stream aligned with writeFields; its value is
        // not checked.
        in.readInt();
        this.value = readBoolean(in);
    } 
	

	@Override
	public void writeFields(DataOutput out) throws IOException  {
		super.writeFields(out);
		out.writeInt(VERSION);
		writeValue(out, value);
	}	
	

	
	
	
	public Boolean invertRegistry() {
		return value;
	}
	
	
	public void setBooleanValue(Boolean value) {
		this.value = value;
	}	
	
	public void setBooleanValue(boolean value) {
		this.value = Boolean.valueOf(value);
	}
	
	
	@Override
	public String getTypeName() {
		return "Boolean";
	}


	@Override
	public Object buildTypeRegistry() {
		return this.invertRegistry();
	}
	
	

	

}
