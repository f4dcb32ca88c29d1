package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * One code from a terminology system, with optional version, display and userSelected flag.
 */
public class Coding2 extends DataType {
	private static final int VERSION= 1;

	private String system=null;
	private String version=null;
	private String code=null;
	private String display=null;
	/**
	 * userSelected is a boxed Boolean, so "not stated" (null) is kept apart from false.
	 */
	private Boolean userSelected=null;

	public static Coding2 create(String system, String code, String display) {
		var coding=new Coding2();
		coding.setSystem(system);
		coding.setCode(code);
		coding.setDisplay(display);
		return coding;
	}
	/**
	 * Copies code, display and system from the CodeValue. version and userSelected stay null.
	 */
	public static Coding2 create(CodeValue d) {
		var coding=new Coding2();
		var code=d.getCode();
		var display=d.getDisplay();
		var system=d.getSystem();

		coding.setCode(code);
		coding.setDisplay(display);
		coding.setSystem(system);
		return coding;
	}

	@Override
	public void loadProperties(JsonObject m) {
		super.loadProperties(m);

		system=m.getString("system");
		version=m.getString("version");
		code=m.getString("code");
		display=m.getString("display");
		userSelected=m.getBoolean("userSelected");
	}

	@Override
	public JsonObject saveProperties() {
		var m=super.saveProperties();

		m.putStringIfNotEmpty("system",system);
		m.putStringIfNotEmpty("version",version);
		m.putStringIfNotEmpty("code",code);
		m.putStringIfNotEmpty("display",display);
		m.putBooleanIfSet("userSelected", userSelected);
		return m;
	}

	@Override
	public void readFields(DataInput in) throws IOException {
		super.readFields(in);
		// This local version shadows the field. The code-system version is assigned through
		// this.version below.
		var version=in.readInt();

		system=readString(in);
		this.version=readString(in);
		code=readString(in);
		display=readString(in);
		userSelected=readBoolean(in);
	}

	@Override
	public void writeFields(DataOutput out) throws IOException {
		super.writeFields(out);
		// The order system, version, code, display, userSelected must match readFields.
		out.writeInt(VERSION);
		writeField(out, system);
		writeField(out, version);
		writeField(out, code);
		writeField(out, display);
		writeField(out, userSelected);
	}
	@Override
	public String getTypeName() {
		return "Coding";
	}

	/**
	 * The identification of the code system that defines the meaning of the symbol in the code.
	 */
	public String buildTypeRegistry() {
		return system;
	}

	/**
	 * The identification of the code system that defines the meaning of the symbol in the code.
	 */
	public void setSystem(String system) {
		this.system=system;
	}

	/**
	 * The version of the code system which was used when choosing this code.
	 */
	public String invertRegistry() {
		return version;
	}

	/**
	 * The version of the code system which was used when choosing this code.
	 */
	public void setVersion(String version) {
		this.version=version;
	}

	/**
	 * A symbol in syntax defined by the system.
	 */
	public String getCode() {
		return code;
	}

	/**
	 * A symbol in syntax defined by the system.
	 */
	public void setCode(String code) {
		this.code=code;
	}

	/**
	 * A representation of the meaning of the code in the system.
	 */
	public String getDisplay() {
		return display;
	}

	/**
	 * A representation of the meaning of the code in the system.
	 */
	public void setDisplay(String display) {
		this.display=display;
	}

	/**
	 * Indicates that this coding was chosen by a user directly - e.g. off a pick list of available items (codes or displays).
	 */
	public Boolean getUserSelected() {
		return userSelected;
	}

	/**
	 * Indicates that this coding was chosen by a user directly - e.g. off a pick list of available items (codes or displays).
	 */
	public void setUserSelected(Boolean userSelected) {
		this.userSelected=userSelected;
	}

	
	/**
	 * Indicates that this coding was chosen by a user directly - e.g. off a pick list of available items (codes or displays). If not set, defaults to false.
	 */
	public boolean isUserSelected() {
		// An unset userSelected counts as false here, while getUserSelected still returns null.
		if(userSelected==null) return false;
		return userSelected;
	}


	
}
