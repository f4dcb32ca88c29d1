/*
 * Holds an optional start and end date. It moves them to and from JSON under the keys start and
 * end, and to and from a binary stream as the base fields, a version number, start, then end.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class Period2 extends DataType{
	private static final int VERSION= 1;

	private FuzzyDate start=null;
	private FuzzyDate end=null;


	public Period2(){
	}

	/**
	 * Stores both dates as given, without reordering them; a null leaves that bound unset.
	 */
	public static Period2 create(FuzzyDate start, FuzzyDate end) {
		var p=new Period2();
		p.setStart(start);
		p.setEnd(end);
		return p;
	}

	@Override
	public void loadProperties(JsonObject m) {
		super.loadProperties(m);
		start=m.parseDateTime("start");
		end=m.parseDateTime("end");
	}

	@Override
	public JsonObject saveProperties() {
		var m=super.saveProperties();
		m.putDateTime("start", start);
		m.putDateTime("end", end);
		return m;
	}

	@Override
	public void readFields(DataInput in) throws IOException {
		// Must mirror writeFields exactly: base fields, version, start, end. Reading in any other
		// order would swap or misread the two dates.
		super.readFields(in);
		var version=in.readInt();
		start=readDate(in);
		end=readDate(in);
	}

	@Override
	public void writeFields(DataOutput out) throws IOException {
		super.writeFields(out);
		out.writeInt(VERSION);
		writeField(out, start);
		writeField(out, end);
	}
	@Override
	public String getTypeName() {
		return "Period";
	}

	/**
	 *  The start of the period.
	 */
	public FuzzyDate buildTypeRegistry() {
		return start;
	}

	/**
	 * The start of the period.
	 */
	public void setStart(FuzzyDate start) {
		this.start=start;
	}

	/**
	 *  The end of the period.
	 */
	public FuzzyDate invertRegistry() {
		return end;
	}

	/**
	 * The end of the period.
	 */
	public void setEnd(FuzzyDate end) {
		this.end=end;
	}
	
}
