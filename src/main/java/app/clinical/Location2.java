/*
 * Holds a location resource with status, mode, address and name, and converts it between a JSON
 * tree and a binary stream. The FhirResource superclass handles the shared fields first. status
 * and mode are enums: in JSON they are read with getEnum and written with putSerialized. In binary
 * form they use the optional-enum helpers.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.text.ParseException;

public final class Location2 extends FhirResource {
	
	private static final int VERSION = 1;
	
	private LocationStatus status = null;
	private LocationMode mode = null;
	private Address2 address = null;
	private String name = null;
	
	public static Location2 create() {
		return new Location2();
	}
	
	public static Location2 fromJson(JsonObject json) 
		throws ParseException, InvalidResourceException {
		
		Location2 result = Location2.create();
		result.fromJsonTree(json);
		return result;
	}

	@Override
	public void fromJsonTree(JsonObject json) throws ParseException,
			InvalidResourceException {
		super.fromJsonTree(json);
		
		// getEnum is given the enum class so it can map the JSON string to a constant. The result
		// is then cast to the field's type.
		status = (LocationStatus) json.getEnum("status", LocationStatus.class);
		mode = (LocationMode) json.getEnum("mode", LocationMode.class);
		address = FhirBase.parseObject(json, "address", Address2.class);
		name = json.getString("name");
	}
	
	@Override
	public JsonObject toJsonValue() {
		JsonObject json = super.toJsonValue();
		
		json.putSerialized("status", status);
		json.putSerialized("mode", mode);
		json.putConvertible("address", address);
		json.putStringIfNotEmpty("name",name);

		
		return json;
	}

	/**
	 * Reads name with readUTF, which never returns null. A null name, written as an empty string,
	 * therefore comes back as an empty string rather than null.
	 */
	@Override
	public void readFields( final DataInput in ) throws IOException {
		super.readFields(in);
		
		in.readInt();
		this.status = (LocationStatus) readOptionalEnum(in,LocationStatus.class);
		this.mode = (LocationMode) readOptionalEnum(in,LocationMode.class);
		this.address = (Address2) readObject(in);
		this.name = in.readUTF();
	}
		
	@Override
	public void writeFields( final DataOutput out ) throws IOException {
		super.writeFields(out);
		
		out.writeInt( VERSION );
		writeOptionalEnum(out,status);
		writeOptionalEnum(out,mode);
		writeObject(out,address);
		// writeUTF takes no null and at most 65535 bytes of modified UTF-8, so a missing name is
		// written as an empty string and name must be short enough before writing.
		out.writeUTF(name == null ? "" : name);
	}

	/**
	 * Returns "Location" even though the class is named Location2, so the reported resource type
	 * differs from the Java name.
	 */
	@Override
	public String getResourceTypeName() {
		return "Location";
	}


	public LocationStatus getStatus() {
		return status;
	}

	public void setStatus(LocationStatus status) {
		this.status = status;
	}

	public LocationMode getMode() {
		return mode;
	}

	public void setMode(LocationMode mode) {
		this.mode = mode;
	}

	public Address2 getAddress() {
		return address;
	}

	public void setAddress(Address2 address) {
		this.address = address;
	}

	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}


}
