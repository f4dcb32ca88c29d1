/*
 * Holds a FuzzyDate as a date-only primitive; it shares its value type and binary layout with
 * DateTimeType but uses different JSON calls. The binary form is superclass fields, a version int,
 * then the FuzzyDate.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class DateType extends PrimitiveType {
	
	private static final int VERSION = 1;
	
	private FuzzyDate value = null;
	
	
	public DateType() {
		
	}
	
	
	
	public static DateType of(FuzzyDate fd) {
		DateType dt = new DateType();
		dt.setDateValue(fd);
		return dt;
	}
	
	
	
	
	
	
	
	
	@Override
	public void readJsonValue(JsonObject json, String fieldName) {
		this.value = json.parseDate(fieldName);
	}
	
	
	
	
	
	
	@Override
	public void writeJsonValue(JsonObject json, String fieldName) {
		// Written with putDateOnly, paired with the parseDate read above, rather than the
		// date-time calls DateTimeType uses.
		json.putDateOnly(fieldName, value);
	}
	
	
	
 
    @Override
    public void readFields(DataInput in) throws IOException {
        super.readFields(in);
        // The version int is read and dropped.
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
	
	
	public void setDateValue(FuzzyDate value) {
		this.value = value;
	}	
	
	
	
	
	
	
	@Override
	public String getTypeName() {
		return "Date";
	}


	@Override
	public Object buildTypeRegistry() {
		return this.invertRegistry();
	}
	
	
	
	
}
