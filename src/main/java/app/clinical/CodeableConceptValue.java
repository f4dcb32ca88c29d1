/*
 * Holds a coded concept as a list of CodingValue entries plus optional free text, and converts it
 * to and from JSON objects and XML tags. Static readers build instances from a named child or
 * array of a parent, handing each coding to CodingValue. Lookup methods then scan the codings for
 * the ones whose system matches a key. The coding list is handed out and taken in by reference
 * through its getters and setter, so a caller that changes the returned list changes this concept.
 */
package app.clinical;

import java.text.ParseException;

public class CodeableConceptValue extends Stu3DataType{

	/**
	 * Starts as an empty list, but fromJsonTree replaces it with whatever
	 * CodingValue.getXmlCodingList returns, and that is null when the JSON has no coding array.
	 */
	private DataList codings = new DataList();
	private String text = null;
	
	public static CodeableConceptValue fromXmlChild(JsonObject json, String name) throws ParseException, InvalidResourceException {
		// The cast assumes the named property, if present, is a JSON object; any other kind of
		// value makes the cast throw ClassCastException.
		JsonObject e1 = (JsonObject) json.getRaw(name);
		if (e1 == null) {
			return null;
		}
		return fromXmlElement(e1);
	}
	
	public static CodeableConceptValue fromXmlElement(JsonObject json) throws ParseException, InvalidResourceException {
		CodeableConceptValue v = new CodeableConceptValue();
		v.fromJsonTree(json);
		return v;
	}

	public static CodeableConceptValue fromJsonChild(XmlTag xml, String tag) {
		XmlTag e1 = xml.getSingleChildByName(tag);
		if (e1 == null) {
			return null;
		}

		return fromJsonElement(e1);
	}

	public static CodeableConceptValue fromJsonElement(XmlTag element) {
		CodeableConceptValue v = new CodeableConceptValue();
		v.readFromElement(element);
		return v;
	}

	public static DataList getXmlConceptList(JsonObject json, String name) throws ParseException, InvalidResourceException {
		DataList list = new DataList();
		// Returns null, not an empty list, when the property is absent. getJsonConceptList, by
		// contrast, never returns null itself.
		JsonArray array = (JsonArray) json.getRaw(name);
		if (array == null) {
			return null;
		}
		// Array elements are cast to JsonObject and parsed in order, so the result keeps the
		// array's order.
		for (int i=0; i<array.size(); i++) {
			JsonObject e1 = (JsonObject) array.get(i);
			list.add(fromXmlElement(e1));
		}

		return list;
	}

	public static DataList getJsonConceptList(XmlTag xml, String name) {
		DataList list = new DataList();
		DataList children = xml.getChildrenByName(name);
		for (int i=0; i<children.size(); i++) {
			XmlTag child = (XmlTag) children.get(i);
			list.add(fromJsonElement(child));
		}

		return list;
	}

	/**
	 * Builds a concept holding one coding made from the three strings by
	 * CodingValue.checkSameText; no text is set.
	 */
	public static CodeableConceptValue checkSameText(String system, String code, String display) {
		CodeableConceptValue ccv = new CodeableConceptValue();
		ccv.addCoding(CodingValue.checkSameText(system, code, display));
		
		return ccv;
	}

	/**
	 * Wraps a single coding that may also carry description extensions;
	 * CodingValue.fromCodesWithDescription decides which extensions are added.
	 */
	public static CodeableConceptValue fromCodesWithDescription(String system, String code, String display, String descriptionId, String descriptionText) {
		CodeableConceptValue ccv = new CodeableConceptValue();
		ccv.addCoding(CodingValue.fromCodesWithDescription(system, code, display, descriptionId, descriptionText));
		
		return ccv;
	}

	public static CodeableConceptValue fromCodeSystem(CodeValue system) {
		CodeableConceptValue ccv = new CodeableConceptValue();
		ccv.addCoding(CodingValue.fromCodeSystem(system));
		
		return ccv;
	}
	
	public CodeableConceptValue() {
		super();
	}

	@Override
	public JsonObject toJsonValue() {
		JsonObject json = new JsonObject();
		// Writes the same two keys that fromJsonTree reads back, so a concept can round-trip
		// through JSON.
		json.putConvertibleList("coding", codings);
		json.putStringIfNotEmpty("text", text);
		return json;
	}

	@Override
	public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException {
		// Replaces the whole coding list rather than appending to it, so any codings added before
		// the read are dropped.
		codings = CodingValue.getXmlCodingList(json, "coding");
		text = json.getString("text");
	}

	@Override
	public XmlTag getChild(String name) {
		XmlTag xml = new XmlTag(name);

		// Each coding becomes a child element named coding, followed by a text element carrying
		// the text in its value attribute. This is the layout readFromElement expects.
		int count = codings.size();
		for (int i=0; i<count; i++) {
			CodingValue coding = (CodingValue) codings.get(i);
			xml.addChild(coding.getChild("coding"));
		}
		xml.setChildAttributeIfNotBlank("text", "value", text);

		return xml;
	}

	@Override
	public void readFromElement(XmlTag xml) {
		// Unlike fromJsonTree, this appends to the existing list, so reading into an instance that
		// already has codings keeps them.
		DataList children = xml.getChildrenByName("coding");
		for (int i=0; i<children.size(); i++) {
			XmlTag child = (XmlTag) children.get(i);
			CodingValue coding = CodingValue.fromJson(child);
			codings.add(coding);
		}

		XmlTag texts = xml.getSingleChildByName("text");
		if (texts != null) {
			// A text element is read through getAttributeOrEmpty, while a missing text element
			// leaves text untouched.
			text = texts.getAttributeOrEmpty("value");
		}
	}

	@Override
	public ValidationOutcome validate() {
		return null;
	}

	@Override
	public String getValueName() {
		return "valueCodeableConcept";
	}
	
	/**
	 * Returns the code of the first coding whose system equals key exactly. Codings with a null
	 * system are skipped, and null comes back when none match.
	 */
	public String getCodeForSystem(String key) {
		for (int i=0; i<codings.size(); i++) {
			CodingValue cv = (CodingValue) codings.get(i);
			String systemName = cv.getSystem();
			if (systemName != null && systemName.equals(key)) {
				return cv.getCode();
			}
		}
		
		return null;
	}

	/**
	 * Reads the code for the given system as a number. A code of "3" gives 3, while an absent
	 * code, or one that StringUtils.isNumeric rejects such as "x", gives -1.
	 */
	public long getRank(String key) {
		String rank = getCodeForSystem(key);
		if (rank != null && StringUtils.isNumeric(rank)) {
			return Long.parseLong(rank);
		}
		return -1;
	}

	public String getDisplay(String system) {
		return getDisplay(system, true);
	}

	/**
	 * Returns the matching coding's display. expectOne is passed through to getSingleOrLog.
	 */
	public String getDisplay(String system, boolean expectOne) {
		CodingValue cv = getCodings(system, expectOne);
		if (cv == null) {
			return null;
		}
		return cv.getDisplay();
	}
	
	public CodingValue getFirstCoding(String system) {
		return getCodings(system, true);
	}
	
	/**
	 * Collects every coding whose system equals the given one, then lets DataList.getSingleOrLog
	 * pick the result. expectOne is passed straight through, and getFirstCoding and
	 * getDisplay(String) both pass true.
	 */
	public CodingValue getCodings(String system, boolean expectOne) {
		DataList matches = new DataList();
		for (int i=0; i<codings.size(); i++) {
			CodingValue to = (CodingValue) codings.get(i);
			String sys = to.getSystem();
			if (sys != null && sys.equals(system)) {
				matches.add(to);
			}
		}
		
		return (CodingValue) matches.getSingleOrLog(expectOne);
	}

	public DataList getDisplays() {
		DataList systemList = new DataList();
		// Gathers the display of each coding in list order, with the loop bound taken from
		// DataList.sizeSafe rather than codings.size().
		for (int i=0; i<DataList.sizeSafe(codings); i++) {
			CodingValue nextCoding = (CodingValue) codings.get(i);
			systemList.addNonNull(nextCoding.getDisplay());
		}
		
		return systemList;
	}

	public void addCoding(CodingValue coding) {
		codings.add(coding);
	}

	public DataList getCodingList() {
		// Returns the live field, not a copy. getCodings(), buildTypeRegistry and
		// buildReverseRegistry hand out this same list.
		return codings;
	}

	public void setCodingList(DataList codings) {
		this.codings = codings;
	}

	public String getText() {
		return text;
	}

	/** Same as getCodeForSystem. */
	public String createByTypeName(String system) {
		return getCodeForSystem(system);
	}

	/** Same as getCodingList. */
	public DataList getCodings() {
		return getCodingList();
	}

	/** Same as getCodingList. */
	public DataList buildTypeRegistry() {
		return getCodingList();
	}

	/** Same as getCodingList. */
	public DataList buildReverseRegistry() {
		return getCodingList();
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public String typeName() {
		return "CodeableConcept";
	}

	// The names above say JSON for XmlTag and XML for JsonObject. These overloads accept either
	// source under either name, so a caller passing JSON or XML gets the matching reader.

	public static CodeableConceptValue fromJsonChild(JsonObject json, String name) throws ParseException, InvalidResourceException {
		return fromXmlChild(json, name);
	}

	public static CodeableConceptValue fromXmlChild(XmlTag xml, String tag) {
		return fromJsonChild(xml, tag);
	}

	public static CodeableConceptValue fromXml(XmlTag element) {
		return fromJsonElement(element);
	}

	public static DataList getXmlCodingList(JsonObject json, String name) throws ParseException, InvalidResourceException {
		return getXmlConceptList(json, name);
	}

	public static DataList getXmlCodingList(XmlTag xml, String name) {
		return getJsonConceptList(xml, name);
	}

	public static DataList getJsonCodingList(XmlTag xml, String name) {
		return getJsonConceptList(xml, name);
	}

	public static DataList getJsonCodingList(JsonObject json, String name) throws ParseException, InvalidResourceException {
		return getXmlConceptList(json, name);
	}

	public static DataList listFromJson(JsonObject json, String name) throws ParseException, InvalidResourceException {
		return getXmlConceptList(json, name);
	}
}
