package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * An identifier: an optional use, a system namespace and a value.
 */
public class Identifier3 extends DataType {
	private static final int VERSION= 1;

	private IdentifierUse use=null;
	private String system=null;
	private String value=null;

	/**
	 * Sets only system and value. use stays null.
	 */
	public static Identifier3 create(String system, String value) {
		var i=new Identifier3();
		i.setSystem(system);
		i.setValue(value);
		return i;
	}

	@Override
	public void loadProperties(JsonObject m) {
		super.loadProperties(m);
		use=(IdentifierUse) m.getEnum("use", IdentifierUse.class);
		system=m.getString("system");
		value=m.getString("value");
	}

	@Override
	public JsonObject saveProperties() {
		var m=super.saveProperties();
		m.putSerialized("use", use);
		m.putStringIfNotEmpty("system", system);
		m.putStringIfNotEmpty("value", value);
		return m;
	}

	@Override
	public void readFields(DataInput in) throws IOException {
		super.readFields(in);
		var version=in.readInt();
		// use is read with readTyped against IdentifierUse, in the position where writeFields
		// writes it first.
		use=(IdentifierUse) readTyped(in,IdentifierUse.class);		
		system=readString(in);
		value=readString(in);
	}

	@Override
	public void writeFields(DataOutput out) throws IOException {
		super.writeFields(out);
		// Order after VERSION: use, system, value. readFields depends on this order.
		out.writeInt(VERSION);
		writeField(out, use);
		writeField(out, system);
		writeField(out, value);
	}
	@Override
	public String getTypeName() {
		return "Identifier";
	}
	/**
	 *{@link IdentifierUse} - The purpose of this identifier.
	 */
	public IdentifierUse buildTypeRegistry() {
		return use;
	}

	/**
	 *{@link IdentifierUse} - The purpose of this identifier.
	 */
	public void setUse(IdentifierUse use) {
		this.use=use;
	}

	/**
	 * Establishes the namespace for the value - that is, a URL that describes a set values that are unique.
	 */
	public String invertRegistry() {
		return system;
	}

	/** Same as invertRegistry. */
	public String getSystem() {
		return system;
	}

	/**
	 * Establishes the namespace for the value - that is, a URL that describes a set values that are unique.
	 */
	public void setSystem(String system) {
		this.system=system;
	}

	/**
	 * The portion of the identifier typically relevant to the user and which is unique within the context of the system.
	 */
	public String getValue() {
		return value;
	}

	/**
	 * The portion of the identifier typically relevant to the user and which is unique within the context of the system.
	 */
	public void setValue(String value) {
		this.value=value;
	}

	
}
