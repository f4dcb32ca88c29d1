/*
 * Holds the repeat rules of a schedule as fourteen scalar fields: counts, durations, frequencies,
 * periods with units, a day, a time of day, a when code and an offset. Each encoding handles the
 * same fields in the same fixed order, so JSON read and write mirror each other key for key, and
 * the binary reader must consume values in exactly the order the writer emits them.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.math.BigDecimal;

/**
 * Class representation of a FHIR Timing.repeat type. Structure.
 */
public class TimingRepeat2 extends ComplexType {
	
	private static final int VERSION = 1;
	
	/**
	 * count : int
	 */
	private Integer count = null;
	
	/**
	 * countMax : int
	 */
	private Integer countMax = null;
	
	/**
	 * duration : decimal
	 */
	private BigDecimal duration = null;
	
	/**
	 * durationMax : decimal
	 */
	private BigDecimal durationMax = null;
	
	/**
	 * durationUnit : code
	 */
	private String durationUnit = null;
	
	/**
	 * frequency : int
	 */
	private Integer frequency = null;
	
	/**
	 * frequencyMax : int
	 */
	private Integer frequencyMax = null;
	
	/**
	 * period : decimal
	 */
	private BigDecimal period = null;
	
	/**
	 * periodMax : decimal
	 */
	private BigDecimal periodMax = null;
	
	/**
	 * periodUnit : code
	 */
	private String periodUnit = null;
	
	/**
	 * dayOfWeek : code
	 */
	private String dayOfWeek = null;
	
	/**
	 * timeOfDay : time
	 */
	private FuzzyDate timeOfDay = null;
	
	/**
	 * when : code
	 */
	private String when = null;
	
	/**
	 * offset : unsignedInt
	 */
	private Integer offset = null;	

	public TimingRepeat2() {

	}
	
	
	@Override
	public void readFromJson(JsonObject json) {
		super.readFromJson(json);
		// Integer-valued keys use getInteger here, whereas IntegerType reads through getLong and
		// an int cast.
		this.count = json.getInteger("count");
		this.countMax = json.getInteger("countMax");
		this.duration = json.getBigDecimal("duration");
		this.durationMax = json.getBigDecimal("durationMax");
		this.durationUnit = json.getString("durationUnit");
		this.frequency = json.getInteger("frequency");
		this.frequencyMax = json.getInteger("frequencyMax");
		this.period = json.getBigDecimal("period");
		this.periodMax = json.getBigDecimal("periodMax");
		this.periodUnit = json.getString("periodUnit");
		this.dayOfWeek = json.getString("dayOfWeek");
		// timeOfDay holds a time rather than a date, so it goes through parseTime into a FuzzyDate
		// instead of parseDate.
		this.timeOfDay = json.parseTime("timeOfDay");
		this.when = json.getString("when");
		this.offset = json.getInteger("offset");
	}
	
	
	
	@Override
	public JsonObject writeToJson() {
		JsonObject json = super.writeToJson();
		// Integers and decimals share putNumber, while string codes use putStringIfNotEmpty and
		// the time uses putTime.
		json.putNumber("count", this.count);
		json.putNumber("countMax", this.countMax);
		json.putNumber("duration", this.duration);
		json.putNumber("durationMax", this.durationMax);
		json.putStringIfNotEmpty("durationUnit", this.durationUnit);
		json.putNumber("frequency", this.frequency);
		json.putNumber("frequencyMax", this.frequencyMax);
		json.putNumber("period", this.period);
		json.putNumber("periodMax", this.periodMax);
		json.putStringIfNotEmpty("periodUnit", this.periodUnit);
		json.putStringIfNotEmpty("dayOfWeek", this.dayOfWeek);
		json.putTime("timeOfDay", this.timeOfDay);
		json.putStringIfNotEmpty("when", this.when);
		json.putNumber("offset", this.offset);		
		return json;
	}
	
	
	
	@Override
	public void readFields(DataInput in) throws IOException {
		super.readFields(in);
		// After the superclass fields comes the version int, read and ignored; the fourteen values
		// then follow in writeFields order.
		in.readInt();
		// The type sequence is Integer, Integer, decimal, decimal, string, Integer, Integer,
		// decimal, decimal, string, string, FuzzyDate, string, Integer; swapping or dropping one
		// entry shifts every later read.
		this.count = TimingRepeat2.readInteger(in);
		this.countMax = TimingRepeat2.readInteger(in);
		this.duration = TimingRepeat2.readDecimal(in);
		this.durationMax = TimingRepeat2.readDecimal(in);
		this.durationUnit = TimingRepeat2.readString(in);
		this.frequency = TimingRepeat2.readInteger(in);
		this.frequencyMax = TimingRepeat2.readInteger(in);
		this.period = TimingRepeat2.readDecimal(in);
		this.periodMax = TimingRepeat2.readDecimal(in);
		this.periodUnit = TimingRepeat2.readString(in);
		this.dayOfWeek = TimingRepeat2.readString(in);
		this.timeOfDay = TimingRepeat2.readFuzzyDate(in);
		this.when = TimingRepeat2.readString(in);
		this.offset = TimingRepeat2.readInteger(in);
	}
	
	
	
	@Override
	public void writeFields(DataOutput out) throws IOException {
		super.writeFields(out);
		out.writeInt(VERSION);
		// This order must match readFields exactly; a new field has to go at the same position in
		// both methods, or every later value is read as the wrong type.
		TimingRepeat2.writeValue(out, this.count);
		TimingRepeat2.writeValue(out, this.countMax);
		TimingRepeat2.writeValue(out, this.duration);
		TimingRepeat2.writeValue(out, this.durationMax);
		TimingRepeat2.writeValue(out, this.durationUnit);
		TimingRepeat2.writeValue(out, this.frequency);
		TimingRepeat2.writeValue(out, this.frequencyMax);
		TimingRepeat2.writeValue(out, this.period);
		TimingRepeat2.writeValue(out, this.periodMax);
		TimingRepeat2.writeValue(out, this.periodUnit);
		TimingRepeat2.writeValue(out, this.dayOfWeek);
		TimingRepeat2.writeValue(out, this.timeOfDay);
		TimingRepeat2.writeValue(out, this.when);
		TimingRepeat2.writeValue(out, this.offset);
	}
	
	
}
