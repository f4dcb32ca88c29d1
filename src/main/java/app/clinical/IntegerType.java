/*
 * Wraps a nullable Integer as a primitive datatype and is the base that PositiveIntType and
 * UnsignedIntType reuse for JSON and binary handling. JSON reads go through a long; binary records
 * hold superclass fields, a version int, then the integer.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class IntegerType extends PrimitiveType {
	
	private static final int VERSION = 1;
	
	private Integer value = null;
	
	public IntegerType() {
		super();
	}
	
	
	
	public static IntegerType of(int value) {
		IntegerType it = new IntegerType();
		it.value = new Integer(value);
		return it;
	}
	
	
	
	
	@Override
	public void readJsonValue(JsonObject json, String fieldName) {
		long value = json.getLong(fieldName);
		// The long is narrowed by an int cast, which keeps only the low 32 bits: 4294967297
		// becomes 1.
		this.value = new Integer((int) value);
	}
	
	
	
	
	@Override
	public void writeJsonValue(JsonObject json, String fieldName) {
		json.putNumber(fieldName, value);
	}
	
 

	

    @Override
    public void readFields(DataInput in) throws IOException {
        super.readFields(in);
        in.readInt();
        this.value = readInteger(in);
    } 
	

	@Override
	public void writeFields(DataOutput out) throws IOException  {
		super.writeFields(out);
		out.writeInt(VERSION);
		writeValue(out, value);
	}	
	
	
	
	
	
	
	@Override
	public String getTypeName() {
		return "Integer";
	}


	
	
	public Integer invertRegistry() {
		return value;
	}
	
	
	
	
	public void setIntegerValue(Integer value) {
		this.value = value;
	}	
	
	
	
	
	@Override
	public Object buildTypeRegistry() {
		return this.invertRegistry();
	}

}
