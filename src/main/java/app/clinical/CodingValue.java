/*
 * Represents one code drawn from a code system, with system, version, code, display and a
 * user-selected flag, and converts it to and from JSON objects and XML tags. JSON reading and
 * writing also call the superclass, so its part of the object travels with the coding. XML output
 * writes only the five fields held here. Factories build codings from raw strings or from a
 * CodeValue, and one variant also attaches description extensions.
 */
package app.clinical;

import java.text.ParseException;

public class CodingValue extends Stu3DataType {

	private String system2 = null;
	private String version = null;
	private String code2 = null;
	private String display2 = null;
	/**
	 * Boxed so that an absent flag stays null and can be told apart from false; isUserSelectedTrue
	 * treats null as false.
	 */
	private Boolean userSelected = null;
	
	public static CodingValue fromXml(JsonObject json) throws ParseException, InvalidResourceException {
		CodingValue v = new CodingValue();
		v.fromJsonTree(json);
		return v;
	}

	public static CodingValue fromJson(XmlTag element) {
		CodingValue v = new CodingValue();
		v.readFromElement(element);
		return v;
	}

	public static CodingValue fromJsonChild(XmlTag xml, String tag) {
		XmlTag e1 = xml.getSingleChildByName(tag);
		if (e1 == null) {
			return null;
		}

		return fromJson(e1);
	}

	public static DataList getJsonCodingList(XmlTag xml, String name) {
		DataList list = new DataList();
		DataList children = xml.getChildrenByName(name);
		for (int i=0; i<children.size(); i++) {
			XmlTag child = (XmlTag) children.get(i);
			list.add(CodingValue.fromJson(child));
		}

		return list;
	}

	public static DataList getXmlCodingList(JsonObject json, String name) throws ParseException, InvalidResourceException {
		DataList list = new DataList();
		// A missing array makes this return null rather than an empty list; callers must handle
		// both.
		JsonArray array = json.getArray(name);
		if (array == null) {
			return null;
		}
		for (int i=0; i<array.size(); i++) {
			JsonObject e1 = (JsonObject) array.get(i);
			list.add(CodingValue.fromXml(e1));
		}

		return list;
	}

	public static CodingValue fromXmlChild(JsonObject json, String name) throws ParseException, InvalidResourceException {
		JsonObject e1 = (JsonObject) json.getRaw(name);
		if (e1 == null) {
			return null;
		}
		return fromXml(e1);
	}

	/**
	 * Sets only system, code and display, with display going through setDisplay2, the same path
	 * setDisplay uses.
	 */
	public static CodingValue checkSameText(String system, String code, String display) {
		CodingValue cv = new CodingValue();
		cv.setSystem(system);
		cv.setCode(code);
		cv.setDisplay2(display);
		
		return cv;
	}

	/**
	 * Starts from the plain coding, then builds up to two inner extensions and wraps them in one
	 * outer extension keyed by the fixed URL string. For example, id "123" with descDisplay equal
	 * to display adds only descriptionId, and both empty adds no extension at all. id and
	 * descDisplay must not be null, since isEmpty is called on them.
	 */
	public static CodingValue fromCodesWithDescription(String system, String code, String display, String id, String descDisplay) {
		CodingValue cv = checkSameText(system, code, display);

		DataList exts = new DataList();
		
		if (!id.isEmpty()) {
			Id id1 = new Id();
			id1.setValue(id);
			exts.add(Stu3Extension.create("descriptionId", id1));
		}
			
		// The description display is kept only when it adds something, that is, when it is
		// non-empty and differs from the coding's display.
		if (!descDisplay.isEmpty() && !descDisplay.equals(display)) {
			StringValue sv = new StringValue();
			sv.setValue(descDisplay);
			exts.add(Stu3Extension.create("descriptionDisplay", sv));
		}
		
		// The outer extension is attached only when at least one inner extension was made.
		if (!DataList.isNullOrEmpty(exts)) {
			cv.setExtensions(DataList.singleton(Stu3Extension.create("https://fhir.hl7.org.uk/STU3/StructureDefinition/Extension-coding-sctdescid", exts)));
		}

		return cv;
	}

	public static CodingValue fromCodeSystem(CodeValue system) {
		CodingValue cv = new CodingValue();
		String code = system.getCode();
		String display = system.getDisplay();
		String sys = system.getSystem();
		cv.setCode(code);
		cv.setDisplay2(display);
		cv.setSystem(sys);
		return cv;
	}
	
	@Override
	public JsonObject toJsonValue() {
		// Starts from the superclass's JSON, then adds the coding's own properties to that same
		// object.
		JsonObject v = super.toJsonValue();
		v.putStringIfNotEmpty("system",  system2);
		v.putStringIfNotEmpty("version", version);
		v.putStringIfNotEmpty("code", code2);
		v.putStringIfNotEmpty("display", display2);
		v.putBooleanIfSet("userSelected", userSelected);
		return v;
	}

	@Override
	public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException {
		// Calls the superclass first so its part of the object is read before the coding's own
		// fields.
		super.fromJsonTree(json);
		system2 = json.getString("system");
		version = json.getString("version");
		code2 = json.getString("code");
		display2 = json.getString("display");
		userSelected = json.getBoolean("userSelected");
	}

	@Override
	public XmlTag getChild(String name) {
		XmlTag xml = new XmlTag(name);
		xml.setChildAttributeIfNotBlank("system", "value", system2);
		xml.setChildAttributeIfNotBlank("version", "value", version);
		xml.setChildAttributeIfNotBlank("code", "value", code2);
		xml.setChildAttributeIfNotBlank("display", "value", display2);
		xml.setChildBooleanAttribute("userSelected", "value", userSelected);

		if (DataList.isNullOrEmpty(super.getExtensions()) == false) {
			Log.debug("Writing to XML has not been implemented for extensions.");
		}
		
		return xml;
	}

	@Override
	public void readFromElement(XmlTag xml) {
		// Each field comes from the value attribute of a child element with the field's name, the
		// same layout getChild writes.
		system2 = XmlTag.getChildAttribute(xml, "system", "value");
		version = XmlTag.getChildAttribute(xml, "version", "value");
		code2 = XmlTag.getChildAttribute(xml, "code", "value");
		display2 = XmlTag.getChildAttribute(xml, "display", "value");
		userSelected = XmlTag.getChildBooleanAttribute(xml, "userSelected", "value");
	}

	@Override
	public ValidationOutcome validate() {
		return null;
	}

	@Override
	public String getValueName() {
		return "valueCoding";
	}

	public String getSystem() {
		return system2;
	}

	public void setSystem(String system) {
		this.system2 = system;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getCode() {
		return code2;
	}

	public void setCode(String code) {
		this.code2 = code;
	}

	public String getDisplay() {
		return display2;
	}

	public void setDisplay2(String display2) {
		this.display2 = display2;
	}

	public void setDisplay(String display) {
		setDisplay2(display);
	}

	public Boolean getUserSelected() {
		return userSelected;
	}

	public void setUserSelected(Boolean userSelected) {
		this.userSelected = userSelected;
	}

	/**
	 * Turns the three-state flag into a plain boolean, with null read as false.
	 */
	public boolean isUserSelectedTrue() {
		if (userSelected == null) {
			return false;
		}
		
		return userSelected.booleanValue();
	}

	@Override
	public String typeName() {
		return "Coding";
	}

	// The names above say JSON for XmlTag and XML for JsonObject. These overloads accept either
	// source under either name, so a caller passing JSON or XML gets the matching reader.

	public static CodingValue fromJsonChild(JsonObject json, String name) throws ParseException, InvalidResourceException {
		return fromXmlChild(json, name);
	}

	public static CodingValue fromXmlChild(XmlTag xml, String tag) {
		return fromJsonChild(xml, tag);
	}
}
