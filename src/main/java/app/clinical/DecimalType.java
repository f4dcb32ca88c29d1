/*
 * Wraps a BigDecimal as a primitive datatype, readable and writable as a JSON number under a
 * caller-chosen field name and as a binary record of superclass fields, a version int and the
 * decimal.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.math.BigDecimal;

public class DecimalType extends PrimitiveType {
	
	private static final int VERSION = 1;
	
	private BigDecimal value = null;
	
	
	
	public DecimalType() {
		
	}
	
	
	public static DecimalType of(BigDecimal value) {
		DecimalType dt = new DecimalType();
		// Assigns the field directly rather than through setDecimalValue; both simply store the
		// reference, including null.
		dt.value = value;
		return dt;
	}
	
	
	@Override
	public void readJsonValue(JsonObject json, String fieldName) {
		value = json.getBigDecimal(fieldName);
	}
	
	
	
	@Override
	public void writeJsonValue(JsonObject json, String fieldName) {
		json.putNumber(fieldName, value);
	}
	
	
	
	
	
	
	
 
    @Override
    public void readFields(DataInput in) throws IOException {
        super.readFields(in);
        // The stored version is discarded; only alignment with writeFields matters.
        in.readInt();
        this.value = readDecimal(in);
    } 
	

	@Override
	public void writeFields(DataOutput out) throws IOException  {
		super.writeFields(out);
		out.writeInt(VERSION);
		writeValue(out, value);
	}	
	

	
	
	
	
	
	
	@Override
	public String getTypeName() {
		return "Decimal";
	}
	
	
	public BigDecimal invertRegistry() {
		return value;
	}
	
	
	
	public void setDecimalValue(BigDecimal value) {
		this.value = value;
	}	
	
	
	
	
	@Override
	public Object buildTypeRegistry() {
		return this.invertRegistry();
	}
	
	

}
