/*
 * Narrows Quantity to a simple quantity that adds no fields of its own; it only reports its own
 * type name and writes its own version int after the Quantity fields.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.math.BigDecimal;

/**
 * Class representation of a FHIR SimpleQuantity type. Complex type.
 */
public class SimpleQuantity extends Quantity {
	
	private static final int VERSION = 1;
	
	
	
	public SimpleQuantity() {
		
	}

	public static SimpleQuantity fromDecimal(BigDecimal value) {
		SimpleQuantity q = new SimpleQuantity();
		q.setValue(value);
		return q;
	}
	
	@Override
	public String getTypeName() {
		return "SimpleQuantity";
	}	
	
	
	
	@Override
	public void readFields(DataInput in) throws IOException {
		super.readFields(in);
		// Nothing follows the version int, since no fields are added here.
		in.readInt();
	}
	
	
	
	@Override
	public void writeFields(DataOutput out) throws IOException {
		super.writeFields(out);
		out.writeInt(VERSION);
	}
	
	
}
