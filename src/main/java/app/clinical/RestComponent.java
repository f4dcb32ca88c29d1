/*
 * Groups one mode's settings: documentation, security, per-resource conformance entries,
 * interactions, search parameters, operations and compartment names. fromElement builds the nested
 * Security, ResourceConformance, RestInteraction, SearchParamDefinition and OperationDefinition
 * objects through ComplexType parsers. toElement writes them back under the same keys. readFields
 * and writeFields handle the inherited fields, an int version marker, then the eight own fields in
 * declaration order.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class RestComponent extends BackboneElement {
	private static final int VERSION = 1;
	private String mode = null;
	private String documentation = null;
	/**
	 * Single nested Security element, parsed with parseChild and cast back to Security in
	 * readFields.
	 */
	private Security security = null;
	/**
	 * Entries are ResourceConformance objects when built by fromElement; each carries its own
	 * interaction, searchParam and operation lists, in addition to the ones held here.
	 */
	private DataList resource = null;
	/**
	 * RestInteraction entries, a different class from the ResourceInteraction entries inside each
	 * resource entry, though both hold a code and documentation.
	 */
	private DataList interaction = null;
	private DataList searchParam = null;
	private DataList operation = null;
	private DataList compartment = null;
	
	@Override
	public void fromElement(JsonObject p_summary) {
		super.fromElement(p_summary);
		mode = p_summary.getString("mode");
		documentation = p_summary.getString("documentation");
		security = ComplexType.parseChild(p_summary, "security", Security.class);
		resource = ComplexType.<ResourceConformance>parseChildList(p_summary, "resource", ResourceConformance.class);
		interaction = ComplexType.<RestInteraction>parseChildList(p_summary, "interaction", RestInteraction.class);
		searchParam = ComplexType.<SearchParamDefinition>parseChildList(p_summary, "searchParam", SearchParamDefinition.class);
		operation = ComplexType.<OperationDefinition>parseChildList(p_summary, "operation", OperationDefinition.class);
		// compartment is a plain string list, unlike the other lists here, which hold elements.
		compartment = p_summary.getArray("compartment");
	}
	
	@Override
	public JsonObject toElement() {
		JsonObject s = super.toElement();
		s.putStringIfNotEmpty("mode", mode);
		s.putStringIfNotEmpty("documentation", documentation);
		s.putConvertible("security", security);
		s.putConvertibleList("resource", resource);
		s.putConvertibleList("interaction", interaction);
		s.putConvertibleList("searchParam", searchParam);
		s.putConvertibleList("operation", operation);
		s.putStringList("compartment", compartment);
		return s;
	}
	
	@Override
	public void readFields(DataInput p_input) throws IOException {
		super.readFields(p_input);
		// Drops the version int; its value is ignored, but the read keeps mode aligned with where
		// writeFields put it.
		p_input.readInt();
		mode = readOptionalString(p_input);
		documentation = readOptionalString(p_input);
		// Throws ClassCastException if the object stored at this position is not a Security.
		security = (Security)readObject(p_input);
		resource = readObjectList(p_input);
		interaction = readObjectList(p_input);
		searchParam = readObjectList(p_input);
		operation = readObjectList(p_input);
		// compartment is last here and last in writeFields; both methods must keep that order.
		compartment = readStringList(p_input);
	}
	
	@Override
	public void writeFields(DataOutput p_output) throws IOException {
		super.writeFields(p_output);
		// Layout after the inherited fields: the int 1, mode, documentation, security, then the
		// five lists in declaration order.
		p_output.writeInt(VERSION);
		writeOptionalString(p_output, mode);
		writeOptionalString(p_output, documentation);
		writeObject(p_output, security);
		writeObjectList(p_output, resource);
		writeObjectList(p_output, interaction);
		writeObjectList(p_output, searchParam);
		writeObjectList(p_output, operation);
		writeStringList(p_output, compartment);
	}
	
	public String getMode() {
		return mode;
	}
	
	public void setMode(String p_value) {
		mode = p_value;
	}
	
	public String getDocumentation() {
		return documentation;
	}
	
	public void setDocumentation(String p_value) {
		documentation = p_value;
	}
	
	public Security getSecurity() {
		return security;
	}
	
	public void setSecurity(Security p_value) {
		security = p_value;
	}
	
	public DataList getResource() {
		return resource;
	}
	
	public void setResource(DataList p_value) {
		resource = p_value;
	}
	
	public DataList getInteraction() {
		return interaction;
	}
	
	public void setInteraction(DataList p_value) {
		interaction = p_value;
	}
	
	public DataList getSearchParam() {
		return searchParam;
	}
	
	public void setSearchParam(DataList p_value) {
		searchParam = p_value;
	}
	
	public DataList getOperation() {
		return operation;
	}
	
	public void setOperation(DataList p_value) {
		operation = p_value;
	}
	
	public DataList getCompartment() {
		return compartment;
	}
	
	public void setCompartment(DataList p_value) {
		compartment = p_value;
	}
}
