package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.math.BigDecimal;

/**
 * A measured amount with a comparator, a display unit and a coded unit (system plus code).
 * Duration extends this class.
 */
public class Quantity extends DataType{
	private static final int VERSION= 1;

	/**
	 * BigDecimal keeps the decimal digits as written instead of a binary approximation.
	 */
	private BigDecimal value=null;				
	private String comparator=null;
	//NOTE: Units are NEVER translated from other units!
	private String unit=null;
	private String system=null;
	private String code=null;

	public static Quantity create(BigDecimal bd) {
		var bp=new Quantity();
		bp.setValue(bd);
		return bp;
	}
	@Override
	public String getTypeName() {
		return "Quantity";
	}
	@Override
	public void loadProperties(JsonObject m) {
		super.loadProperties(m);
		value=m.getBigDecimal("value");
		comparator=m.getString("comparator");
		unit=m.getString("unit");
		system=m.getString("system");
		code=m.getString("code");
	}

	@Override
	public JsonObject saveProperties() {
		var m=super.saveProperties();
		m.putNumber("value", value);
		m.putStringIfNotEmpty("comparator", comparator);
		m.putStringIfNotEmpty("unit", unit);
		m.putStringIfNotEmpty("system", system);
		m.putStringIfNotEmpty("code", code);
		return m;
	}

	@Override
	public void readFields(DataInput in) throws IOException {
		super.readFields(in);		
		var version=in.readInt();
		value=readDecimal(in);
		comparator=readString(in);
		unit=readString(in);
		system=readString(in);
		code=readString(in);
	}
	@Override
	public void writeFields(DataOutput out) throws IOException {
		super.writeFields(out);
		// Order after VERSION: value, comparator, unit, system, code. This must match readFields.
		out.writeInt(VERSION);//version	

		writeField(out, value);
		writeField(out, comparator);
		writeField(out, unit);
		writeField(out, system);
		writeField(out, code);
	}
	/**
	 * Goes through Float.toString so the stored value is the float's short decimal form. For
	 * example, 0.1f becomes 0.1, whereas new BigDecimal(0.1f) gives 0.100000001490116119384765625.
	 * NaN or infinity makes the BigDecimal constructor throw NumberFormatException.
	 */
	public void setValue(float f) {
		this.value=new BigDecimal(Float.toString(f));
	}
	
	/**
	 * Returns the value if {@link #system} is UCUM and {@link #code} equals the given unit, otherwise null.
	 */
	public BigDecimal getValueInUnit(String unit) {

		// No unit conversion is done. The value comes back only when system is exactly this URI.
		// For example, with code "mg", asking for "mg" returns the value and asking for "g"
		// returns null.
		var ucum="http://unitsofmeasure.org";
		if(system==null || !system.equals(ucum)) {
			Log.debug("Trying to calculate value for units ["+unit+"] but system is not set to "+ucum);
			return null;
		}

		// The comparison uses the coded unit in code, not the human-readable unit field, and it is
		// case-sensitive.
		if(code==null || !code.equals(unit)) {
			Log.debug("Trying to calculate value for units but code is not set to ["+unit+"]");
			return null;
		}

		return value;
	}

	/**
	 * The value of the measured amount. The value includes an implicit precision in the presentation of the value.
	 */
	public BigDecimal buildTypeRegistry() {
		return value;
	}

	/**
	 * The value of the measured amount. The value includes an implicit precision in the presentation of the value.
	 */
	public void setValue(BigDecimal value) {
		this.value=value;
	}

	/**
	 * How the value should be understood and  represented - whether the actual value is greater or less than the stated value due to measurement issues; e.g. if the comparator is "&lt;" , then the real value is &lt; stated value.
	 */
	public String invertRegistry() {
		return comparator;
	}

	/**
	 * How the value should be understood and  represented - whether the actual value is greater or less than the stated value due to measurement issues; e.g. if the comparator is "&lt;" , then the real value is &lt; stated value.
	 */
	public void setComparator(String comparator) {
		this.comparator=comparator;
	}

	/**
	 * The coded form of the unit.
	 */
	public String getCode() {
		return code;
	}

	/**
	 * The coded form of the unit.
	 */
	public void setCode(String code) {
		this.code=code;
	}

	/**
	 * A human-readable form of the unit.
	 */
	public String getUnit() {
		return unit;
	}

	/**
	 * A human-readable form of the unit.
	 */
	public void setUnit(String unit) {
		this.unit=unit;
	}

	/**
	 * The identification of the system that provides the coded form of the unit.
	 */
	public String getSystem() {
		return system;
	}

	/**
	 * The identification of the system that provides the coded form of the unit.
	 */
	public void setSystem(String system) {
		this.system=system;
	}

	

}
