/*
 * Holds a FuzzyDate as a date-time primitive, filled by a factory, a setter, a JSON read under a
 * caller-given field name, or a binary stream. The binary layout is superclass fields, a version
 * int from VERSION, then the FuzzyDate, and readFields must consume them in exactly that order.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class DateTimeType extends PrimitiveType {
	
	private static final int VERSION = 1;
	
	private FuzzyDate value = null;
	
	
	public DateTimeType() {
		
	}
	
	
	
	public static DateTimeType of(FuzzyDate fd) {
		DateTimeType dt = new DateTimeType();
		dt.setDateTimeValue(fd);
		return dt;
	}
	
	
	
	
	@Override
	public void readJsonValue(JsonObject json, String fieldName) {
		// Reads through getDateTime, whereas DateType uses parseDate for the same FuzzyDate field
		// type.
		value = json.getDateTime(fieldName);
	}
	
	
	
	
	@Override
	public void writeJsonValue(JsonObject json, String fieldName) {
		json.putDateTime(fieldName, value);
	}
	
 

	
	
	
	
	
    @Override
    public void readFields(DataInput in) throws IOException {
        super.readFields(in);
        in.readInt();
        this.value = readFuzzyDate(in);
    } 
	

	@Override
	public void writeFields(DataOutput out) throws IOException  {
		super.writeFields(out);
		out.writeInt(VERSION);
		writeValue(out, value);
	}	
	

	
	
	
	
	public FuzzyDate invertRegistry() {
		return value;
	}
	
	
	public void setDateTimeValue(FuzzyDate value) {
		this.value = value;
	}	
	
	
	
	
	
	
	
	@Override
	public String getTypeName() {
		return "DateTime";
	}


	@Override
	public Object buildTypeRegistry() {
		return this.invertRegistry();
	}
	
	

}
