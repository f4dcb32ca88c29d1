package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A contact point with a system, a use, a value and a rank.
 */
public class ContactPoint extends DataType{
	private static final int VERSION= 1;

	private ContactPointSystem system=null;
	private ContactPointUse2 use=null;
	private String value=null;
	/**
	 * rank is a primitive long, so -1 stands for "not set".
	 */
	private long rank =-1;
	
	@Override
	public void loadProperties(JsonObject m) {
		super.loadProperties(m);
		system=(ContactPointSystem) m.getEnumSafe("system", ContactPointSystem.class);
		use=(ContactPointUse2) m.getEnumSafe("use", ContactPointUse2.class);
		value=m.getString("value");
		// A missing "rank" loads as -1, the same marker used for an unset rank.
		rank =m.getLongOr("rank", -1);
	}

	@Override
	public JsonObject saveProperties() {
		var m=super.saveProperties();
		m.putSerialized("system",system);
		m.putSerialized("use", use);
		m.putStringIfNotEmpty("value", value);
		// -1 is the unset marker, so it should not appear in the JSON as a real rank.
		m.putLongIfNonNegative("rank", rank);
		return m;
	}

	@Override
	public void readFields(DataInput in) throws IOException {
		super.readFields(in);
		var version=in.readInt();
		system=(ContactPointSystem)readTyped(in,ContactPointSystem.class);
		use=(ContactPointUse2) readTyped(in, ContactPointUse2.class);
		value=readString(in);
		// rank is read with readLong, matching the raw writeLong in writeFields. A -1 round-trips
		// unchanged through the stream.
		rank =in.readLong();
	}

	@Override
	public void writeFields(DataOutput out) throws IOException {
		super.writeFields(out);
		out.writeInt(VERSION);
		writeField(out, system);
		writeField(out, use);
		writeField(out, value);
		out.writeLong(rank);
	}
	
	@Override
	public String getTypeName() {
		return "ContactPoint";
	}

	/**
	 * Telecommunications form for contact point - what communications system is required to make use of the contact.
	 */
	public ContactPointSystem buildTypeRegistry() {
		return system;
	}

	/**
	 * Telecommunications form for contact point - what communications system is required to make use of the contact.
	 */
	public void setSystem(ContactPointSystem system) {
		this.system=system;
	}

	/**
	 * Identifies the purpose for the contact point.
	 */
	public ContactPointUse2 invertRegistry() {
		return use;
	}

	/**
	 * Identifies the purpose for the contact point.
	 */
	public void setUse(ContactPointUse2 use) {
		this.use=use;
	}

	/**
	 * The actual contact point details, in a form that is meaningful to the designated communication system (i.e. phone number or email address).
	 */
	public String getValue() {
		return value;
	}

	/**
	 * The actual contact point details, in a form that is meaningful to the designated communication system (i.e. phone number or email address).
	 */
	public void setValue(String value) {
		this.value=value;
	}

	/**
	 * Specifies a preferred order in which to use a set of contacts; -1 if not set.
	 */
	public long getRank() {
		return rank;
	}

	/**
	 * Specifies a preferred order in which to use a set of contacts.
	 */
	public void setRank(long rank) {
		this.rank=rank;
	}

}
