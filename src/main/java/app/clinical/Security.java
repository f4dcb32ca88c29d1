/*
 * Holds a cors flag, a list of service concepts and a description as the security part of
 * RestComponent, and converts them between JSON and a binary stream after the inherited fields.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class Security extends BackboneElement {
	private static final int VERSION = 1;
	/**
	 * Boxed Boolean, so it can be null as well as true or false; it goes through the
	 * optional-boolean and if-set helpers.
	 */
	private Boolean cors = null;
	private DataList service = null;
	private String description = null;
	
	@Override
	public void fromElement(JsonObject p_summary) {
		super.fromElement(p_summary);
		cors = p_summary.getBoolean("cors");
		// Each entry of the service array becomes a CodeableConcept2.
		service = ComplexType.<CodeableConcept2>parseChildList(p_summary, "service", CodeableConcept2.class);
		description = p_summary.getString("description");
	}
	
	@Override
	public JsonObject toElement() {
		JsonObject s = super.toElement();
		s.putBooleanIfSet("cors", cors);
		s.putConvertibleList("service", service);
		s.putStringIfNotEmpty("description", description);
		return s;
	}
	
	@Override
	public void readFields(DataInput p_input) throws IOException {
		super.readFields(p_input);
		// Consumes the unused version int; cors, the service list and the description then follow
		// in the order writeFields wrote them.
		p_input.readInt();
		cors = readOptionalBoolean(p_input);
		service = readObjectList(p_input);
		description = readOptionalString(p_input);
	}
	
	@Override
	public void writeFields(DataOutput p_output) throws IOException {
		super.writeFields(p_output);
		p_output.writeInt(VERSION);
		writeOptionalBoolean(p_output, cors);
		writeObjectList(p_output, service);
		writeOptionalString(p_output, description);
	}
	
	public Boolean getCors() {
		return cors;
	}
	
	public void setCors(Boolean p_value) {
		cors = p_value;
	}
	
	public DataList getService() {
		return service;
	}
	
	public void setService(DataList p_value) {
		service = p_value;
	}
	
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String p_value) {
		description = p_value;
	}
}
