/*
 * Holds a healthcare service resource with five fields and converts it between a JSON tree and a
 * binary stream. Each conversion method calls the FhirResource superclass first. create and
 * fromJson are static factories: fromJson builds an empty instance and fills it from the tree.
 * addLocation and addTelecom append to their lists, creating each list on first use.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.text.ParseException;

public final class HealthcareService extends FhirResource {
	
	/**
	 * writeFields writes this value ahead of the fields. readFields reads it and ignores it.
	 */
	private static final int VERSION = 1;
	
	/**
	 * Boxed Boolean, so null means not set and is kept apart from false. It is read and written
	 * with the optional-boolean helpers.
	 */
	private Boolean active = null; 
	private Reference2 providedBy = null;
	private DataList location = null; 
	private String name = null;
	private DataList telecom = null;
	
	
	public static HealthcareService create() {
		return new HealthcareService();
	}
	
	/**
	 * Any ParseException or InvalidResourceException from fromJsonTree propagates, so no partly
	 * filled instance is returned.
	 */
	public static HealthcareService fromJson(JsonObject json)
			throws ParseException, InvalidResourceException {
		
		HealthcareService service = HealthcareService.create();
		service.fromJsonTree(json);
		return service;
	}
	
	@Override
	public void fromJsonTree(JsonObject json)
			throws ParseException, InvalidResourceException {
		super.fromJsonTree(json);
		
		active = json.getBoolean("active");
		providedBy = FhirBase.parseObject(json, "providedBy", Reference2.class);
		location = FhirBase.parseObjectList(json, "location", Reference2.class);
		name = json.getString("name");
		telecom = FhirBase.parseObjectList(json, "telecom", ContactPoint.class);
	}
	
	@Override
	public JsonObject toJsonValue() {
		JsonObject json = super.toJsonValue();
		
		json.putBoolean("active",this.active);
		json.putConvertible("providedBy", this.providedBy);
		json.putList("location",this.location);
		json.putStringIfNotEmpty("name",this.name);
		json.putList("telecom",this.telecom);
		
		return json;
	}
	
	/**
	 * Reads in the same order writeFields writes: superclass fields, the version int, active,
	 * providedBy, location, name, then telecom.
	 */
	@Override
	public void readFields(DataInput in) throws IOException {
		super.readFields(in);
		in.readInt();
		
		this.active = readOptionalBoolean(in);
		this.providedBy = (Reference2) readObject(in);
		this.location = readObjectList(in);
		this.name = readOptionalString(in);
		this.telecom = readObjectList(in);
	}


	@Override
	public void writeFields(DataOutput out) throws IOException {
		super.writeFields(out);
		out.writeInt(VERSION);
		
		writeOptionalBoolean(out,this.active);
		writeObject(out,this.providedBy);
		writeObjectList(out, this.location);
		writeOptionalString(out, this.name);
		writeObjectList(out, this.telecom);
	}
	
	@Override
	public String getResourceTypeName() {
		return "HealthcareService";
	}

	public Boolean getActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}
	
	/**
	 * Boxes the primitive, so active is never null after this overload.
	 */
	public void setActive(boolean active) {
		this.active = new Boolean(active);
	}

	public Reference2 getProvidedBy() {
		return providedBy;
	}

	public void setProvidedBy(Reference2 providedBy) {
		this.providedBy = providedBy;
	}

	public DataList getLocation() {
		return location;
	}

	public void setLocation(DataList location) {
		this.location = location;
	}
	
	/**
	 * Creates the location list if it is null, then appends. The same pattern is used by
	 * addTelecom.
	 */
	public void addLocation(Reference2 location) {
		if (this.location == null) {
			this.location = new DataList();
		}
		
		this.location.add(location);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public DataList getTelecom() {
		return telecom;
	}

	public void setTelecom(DataList telecom) {
		this.telecom = telecom;
	}
	
	public void addTelecom(ContactPoint telecom) {
		if (this.telecom == null) {
			this.telecom = new DataList();
		}
		
		this.telecom.add(telecom);
	}
}
