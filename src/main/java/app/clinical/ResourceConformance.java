/*
 * Describes what is supported for one resource type. This covers profiles, interactions,
 * versioning and conditional-behaviour settings, reference policy, search includes, search
 * parameters and operations. fromElement and toElement map each field to a JSON key of the same
 * name. String lists go through getArray and putStringList. Nested lists go through ComplexType
 * parsers for ResourceInteraction, SearchParamDefinition and OperationDefinition. readFields and
 * writeFields hand the inherited fields to BackboneElement, then handle an int version marker and
 * the seventeen own fields in declaration order.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class ResourceConformance extends BackboneElement {
	/**
	 * Written after the inherited fields and read back without being compared, so it only keeps
	 * the stream aligned.
	 */
	private static final int VERSION = 1;
	private String type = null;
	private String profile = null;
	private DataList supportedProfile = null;
	private String documentation = null;
	private DataList interaction = null;
	private String versioning = null;
	/**
	 * Boxed Boolean, so the field can hold null as well as true and false; the same holds for
	 * updateCreate, conditionalCreate and conditionalUpdate.
	 */
	private Boolean readHistory = null;
	private Boolean updateCreate = null;
	private Boolean conditionalCreate = null;
	/**
	 * conditionalRead and conditionalDelete are strings, while conditionalCreate and
	 * conditionalUpdate are booleans. Each conversion method must use the string or boolean helper
	 * that matches the field.
	 */
	private String conditionalRead = null;
	private Boolean conditionalUpdate = null;
	private String conditionalDelete = null;
	private DataList referencePolicy = null;
	private DataList searchInclude = null;
	private DataList searchRevInclude = null;
	private DataList searchParam = null;
	private DataList operation = null;
	
	@Override
	public void fromElement(JsonObject p_summary) {
		super.fromElement(p_summary);
		type = p_summary.getString("type");
		profile = p_summary.getString("profile");
		// supportedProfile, referencePolicy, searchInclude and searchRevInclude are plain string
		// lists taken with getArray, not parsed into element objects.
		supportedProfile = p_summary.getArray("supportedProfile");
		documentation = p_summary.getString("documentation");
		// Each entry of the interaction array becomes a ResourceInteraction; searchParam and
		// operation below do the same with SearchParamDefinition and OperationDefinition.
		interaction = ComplexType.<ResourceInteraction>parseChildList(p_summary, "interaction", ResourceInteraction.class);
		versioning = p_summary.getString("versioning");
		readHistory = p_summary.getBoolean("readHistory");
		updateCreate = p_summary.getBoolean("updateCreate");
		conditionalCreate = p_summary.getBoolean("conditionalCreate");
		conditionalRead = p_summary.getString("conditionalRead");
		conditionalUpdate = p_summary.getBoolean("conditionalUpdate");
		conditionalDelete = p_summary.getString("conditionalDelete");
		referencePolicy = p_summary.getArray("referencePolicy");
		searchInclude = p_summary.getArray("searchInclude");
		searchRevInclude = p_summary.getArray("searchRevInclude");
		searchParam = ComplexType.<SearchParamDefinition>parseChildList(p_summary, "searchParam", SearchParamDefinition.class);
		operation = ComplexType.<OperationDefinition>parseChildList(p_summary, "operation", OperationDefinition.class);
	}
	
	@Override
	public JsonObject toElement() {
		// Inherited keys come from the base object, and the own keys are added to it.
		JsonObject s = super.toElement();
		s.putStringIfNotEmpty("type", type);
		s.putStringIfNotEmpty("profile", profile);
		// String lists go out with putStringList and element lists with putConvertibleList,
		// mirroring how fromElement read them.
		s.putStringList("supportedProfile", supportedProfile);
		s.putStringIfNotEmpty("documentation", documentation);
		s.putConvertibleList("interaction", interaction);
		s.putStringIfNotEmpty("versioning", versioning);
		s.putBooleanIfSet("readHistory", readHistory);
		s.putBooleanIfSet("updateCreate", updateCreate);
		s.putBooleanIfSet("conditionalCreate", conditionalCreate);
		s.putStringIfNotEmpty("conditionalRead", conditionalRead);
		s.putBooleanIfSet("conditionalUpdate", conditionalUpdate);
		s.putStringIfNotEmpty("conditionalDelete", conditionalDelete);
		s.putStringList("referencePolicy", referencePolicy);
		s.putStringList("searchInclude", searchInclude);
		s.putStringList("searchRevInclude", searchRevInclude);
		s.putConvertibleList("searchParam", searchParam);
		s.putConvertibleList("operation", operation);
		return s;
	}
	
	@Override
	public void readFields(DataInput p_input) throws IOException {
		// Inherited fields are read first, to match the super.writeFields call at the start of
		// writeFields.
		super.readFields(p_input);
		// Reads and drops the version int; without it, type would be read starting at the four
		// marker bytes.
		p_input.readInt();
		// Each following read pairs with the write at the same position in writeFields. After the
		// marker that is type, profile, the supportedProfile list, documentation, then the
		// interaction list.
		type = readOptionalString(p_input);
		profile = readOptionalString(p_input);
		supportedProfile = readStringList(p_input);
		documentation = readOptionalString(p_input);
		interaction = readObjectList(p_input);
		versioning = readOptionalString(p_input);
		// readHistory, updateCreate and conditionalCreate are read back to back, followed by a
		// string; adding a field to only one of the two methods would shift all of them.
		readHistory = readOptionalBoolean(p_input);
		updateCreate = readOptionalBoolean(p_input);
		conditionalCreate = readOptionalBoolean(p_input);
		conditionalRead = readOptionalString(p_input);
		conditionalUpdate = readOptionalBoolean(p_input);
		conditionalDelete = readOptionalString(p_input);
		referencePolicy = readStringList(p_input);
		searchInclude = readStringList(p_input);
		searchRevInclude = readStringList(p_input);
		// No class is given here, so the entry type of searchParam and operation is whatever was
		// written.
		searchParam = readObjectList(p_input);
		operation = readObjectList(p_input);
	}
	
	@Override
	public void writeFields(DataOutput p_output) throws IOException {
		super.writeFields(p_output);
		// Stream layout: inherited fields, the int 1 held by VERSION, then the seventeen fields in
		// declaration order.
		p_output.writeInt(VERSION);
		writeOptionalString(p_output, type);
		writeOptionalString(p_output, profile);
		writeStringList(p_output, supportedProfile);
		writeOptionalString(p_output, documentation);
		writeObjectList(p_output, interaction);
		writeOptionalString(p_output, versioning);
		writeOptionalBoolean(p_output, readHistory);
		writeOptionalBoolean(p_output, updateCreate);
		writeOptionalBoolean(p_output, conditionalCreate);
		writeOptionalString(p_output, conditionalRead);
		writeOptionalBoolean(p_output, conditionalUpdate);
		writeOptionalString(p_output, conditionalDelete);
		writeStringList(p_output, referencePolicy);
		writeStringList(p_output, searchInclude);
		writeStringList(p_output, searchRevInclude);
		writeObjectList(p_output, searchParam);
		writeObjectList(p_output, operation);
	}
	
	public String getType() {
		return type;
	}
	
	public void setType(String p_value) {
		type = p_value;
	}
	
	public String getProfile() {
		return profile;
	}
	
	public void setProfile(String p_value) {
		profile = p_value;
	}
	
	/**
	 * Returns the stored list itself, so edits made through it appear in later toElement and
	 * writeFields output.
	 */
	public DataList getSupportedProfile() {
		return supportedProfile;
	}
	
	public void setSupportedProfile(DataList p_value) {
		supportedProfile = p_value;
	}
	
	public String getDocumentation() {
		return documentation;
	}
	
	public void setDocumentation(String p_value) {
		documentation = p_value;
	}
	
	/**
	 * Holds ResourceInteraction entries when filled by fromElement; setInteraction stores any list
	 * without checking its entries.
	 */
	public DataList getInteraction() {
		return interaction;
	}
	
	public void setInteraction(DataList p_value) {
		interaction = p_value;
	}
	
	public String getVersioning() {
		return versioning;
	}
	
	public void setVersioning(String p_value) {
		versioning = p_value;
	}
	
	public Boolean getReadHistory() {
		return readHistory;
	}
	
	public void setReadHistory(Boolean p_value) {
		readHistory = p_value;
	}
	
	public Boolean getUpdateCreate() {
		return updateCreate;
	}
	
	public void setUpdateCreate(Boolean p_value) {
		updateCreate = p_value;
	}
	
	public Boolean getConditionalCreate() {
		return conditionalCreate;
	}
	
	public void setConditionalCreate(Boolean p_value) {
		conditionalCreate = p_value;
	}
	
	public String getConditionalRead() {
		return conditionalRead;
	}
	
	public void setConditionalRead(String p_value) {
		conditionalRead = p_value;
	}
	
	public Boolean getConditionalUpdate() {
		return conditionalUpdate;
	}
	
	public void setConditionalUpdate(Boolean p_value) {
		conditionalUpdate = p_value;
	}
	
	public String getConditionalDelete() {
		return conditionalDelete;
	}
	
	public void setConditionalDelete(String p_value) {
		conditionalDelete = p_value;
	}
	
	public DataList getReferencePolicy() {
		return referencePolicy;
	}
	
	public void setReferencePolicy(DataList p_value) {
		referencePolicy = p_value;
	}
	
	public DataList getSearchInclude() {
		return searchInclude;
	}
	
	public void setSearchInclude(DataList p_value) {
		searchInclude = p_value;
	}
	
	public DataList getSearchRevInclude() {
		return searchRevInclude;
	}
	
	public void setSearchRevInclude(DataList p_value) {
		searchRevInclude = p_value;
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
}
