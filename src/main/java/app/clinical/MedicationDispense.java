/*
 * Holds a medication dispense record with a status, the medication, a quantity and a handover
 * date. It converts the record between a JSON tree and a binary stream after the FhirResource
 * superclass handles the shared fields. The class has no factory and no explicit constructor, so
 * instances come from the default constructor.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.text.ParseException;

public class MedicationDispense extends FhirResource {
	
	private static final int VERSION = 1;	
	
	private DispenseStatus status = null; 
	/**
	 * Declared as the general DataType because it holds one of the two types passed to readChoice,
	 * CodeableConcept2 or Reference2. readFields only casts it back to DataType.
	 */
	private DataType medication = null;
	private SimpleQuantity quantity = null;
	private FuzzyDate whenHandedOver = null;
	

	@Override
	public void fromJsonTree(JsonObject json)
			throws ParseException, InvalidResourceException {
		super.fromJsonTree(json);
		
		this.status = (DispenseStatus)json.getEnum("status",DispenseStatus.class); 
		this.medication = DataType.readChoice(json, "medication", DataType.listOf(CodeableConcept2.class,Reference2.class));
		this.quantity = FhirBase.parseObject(json, "quantity", SimpleQuantity.class);
		// Uses the date-only JSON pair, parseDate here and putDateOnly in toJsonValue, not the
		// date-time pair.
		this.whenHandedOver = json.parseDate("whenHandedOver");

	}

	@Override
	public JsonObject toJsonValue() {
		JsonObject json = super.toJsonValue();
		json.putSerialized("status", this.status);
		DataType.writeChoice(json, "medication", this.medication);
		json.putConvertible("quantity",this.quantity);
		json.putDateOnly("whenHandedOver",this.whenHandedOver);
		
		return json;
	}

	/**
	 * Reads the superclass fields, skips the version int, then reads status, medication, quantity
	 * and whenHandedOver in the order writeFields writes them.
	 */
	@Override
	public void readFields(DataInput in) throws IOException {
		super.readFields(in);
		in.readInt();
		
		this.status = (DispenseStatus)readOptionalEnum(in,DispenseStatus.class);
		this.medication = (DataType)readObject(in);
		this.quantity = (SimpleQuantity)readObject(in);
		this.whenHandedOver = readDataType(in);
	}

	@Override
	public void writeFields(DataOutput out) throws IOException {
		super.writeFields(out);
		out.writeInt(VERSION);
		
		writeOptionalEnum(out,this.status);
		writeObject(out,this.medication);
		writeObject(out,this.quantity);
		writeDataType(out,this.whenHandedOver);
	}

	@Override
	public String getResourceTypeName() {
		return "MedicationDispense";
	}

	public DispenseStatus getStatus() {
		return status;
	}

	public void setStatus(DispenseStatus status) {
		this.status = status;
	}

	public DataType getMedication() {
		return medication;
	}

	public void setMedication(DataType medication) {
		this.medication = medication;
	}

	public SimpleQuantity getQuantity() {
		return quantity;
	}

	public void setQuantity(SimpleQuantity quantity) {
		this.quantity = quantity;
	}

	public FuzzyDate getWhenHandedOver() {
		return whenHandedOver;
	}

	public void setWhenHandedOver(FuzzyDate whenHandedOver) {
		this.whenHandedOver = whenHandedOver;
	}

}
