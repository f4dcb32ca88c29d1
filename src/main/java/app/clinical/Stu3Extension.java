package app.clinical;

import java.text.ParseException;

/**
 * A FHIR extension among the Stu3DataType types: a URL with either one value[x] or nested
 * extensions (held in the extension list every Stu3DataType has). JSON is
 * {"url": ..., "valueString": ...}; XML is <extension url="..."><valueString value="..."/></extension>.
 */
public class Stu3Extension extends Stu3DataType {

	/** The value[x] type names an extension value may have, as Stu3DataType knows them. */
	private static final DataList VALUE_TYPES = DataList.of("CodeableConcept", "Quantity", "DateTime", "Range",
			"Period", "Ratio", "Boolean", "Code", "Coding", "Date", "Id", "Identifier", "Instant", "Integer",
			"PositiveInt", "Reference", "String", "UnsignedInt", "HumanName");

	private String url = null;
	private Stu3DataType value = null;

	public Stu3Extension() {
	}

	public static Stu3Extension create(String url, Stu3DataType value) {
		Stu3Extension extension = new Stu3Extension();
		extension.url = url;
		extension.value = value;
		return extension;
	}

	/** An extension whose value is the text, as a valueString. */
	public static Stu3Extension create(String url, String text) {
		return create(url, StringValue.createByTypeName(text));
	}

	/** An extension holding the given nested extensions and no value. */
	public static Stu3Extension create(String url, DataList extensions) {
		Stu3Extension extension = new Stu3Extension();
		extension.url = url;
		extension.setExtensions(extensions);
		return extension;
	}

	public static Stu3Extension fromJson(JsonObject json) throws ParseException, InvalidResourceException {
		if (json == null) {
			return null;
		}
		Stu3Extension extension = new Stu3Extension();
		extension.fromJsonTree(json);
		return extension;
	}

	public static Stu3Extension fromXml(XmlTag xml) throws ParseException, InvalidResourceException {
		if (xml == null) {
			return null;
		}
		Stu3Extension extension = new Stu3Extension();
		extension.readFromElement(xml);
		return extension;
	}

	/** The extensions in the "extension" array of json; empty when there is none. */
	public static DataList listFromJson(JsonObject json) throws ParseException, InvalidResourceException {
		DataList list = new DataList();
		JsonArray array = json.getArrayOr("extension", false);
		if (array == null) {
			return list;
		}
		for (int i = 0; i < array.size(); i++) {
			list.add(fromJson((JsonObject) array.get(i)));
		}
		return list;
	}

	/** The extensions in the "extension" children of xml; empty when there is none. */
	public static DataList listFromXml(XmlTag xml) throws ParseException, InvalidResourceException {
		DataList list = new DataList();
		DataList children = xml.getChildrenByName("extension");
		for (int i = 0; i < children.size(); i++) {
			list.add(fromXml((XmlTag) children.get(i)));
		}
		return list;
	}

	/** The URLs of the extensions in the "extension" array of json. */
	public static DataList listUrls(JsonObject json) throws ParseException, InvalidResourceException {
		DataList extensions = listFromJson(json);
		DataList urls = new DataList();
		for (int i = 0; i < extensions.size(); i++) {
			urls.add(((Stu3Extension) extensions.get(i)).getUrl());
		}
		return urls;
	}

	@Override
	public JsonObject toJsonValue() {
		JsonObject json = super.toJsonValue();
		json.putStringIfNotEmpty("url", url);
		writeJsonField(json, value, "value");
		return json;
	}

	@Override
	public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException {
		super.fromJsonTree(json);
		url = json.getString("url");
		value = parseJsonChoice(json, "value", VALUE_TYPES);
	}

	@Override
	public XmlTag getChild(String name) {
		XmlTag node = super.getChild(name);
		node.setAttribute("url", url);
		writeXmlField(node, value, "value");
		return node;
	}

	@Override
	public void readFromElement(XmlTag node) throws ParseException, InvalidResourceException {
		super.readFromElement(node);
		url = node.getAttribute("url");
		value = parseXmlChoice(node, "value", VALUE_TYPES);
	}

	@Override
	public ValidationOutcome validate() {
		return value == null ? null : value.validate();
	}

	@Override
	public String typeName() {
		return "Extension";
	}

	public String getUrl() {
		return url;
	}

	/** Same as getUrl. */
	public String buildTypeRegistry() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/** Same as setUrl. */
	public void createByTypeName(String url) {
		this.url = url;
	}

	public Stu3DataType getValue() {
		return value;
	}

	/** Same as getValue. */
	public Stu3DataType buildReverseRegistry() {
		return value;
	}

	public void setValue(Stu3DataType value) {
		this.value = value;
	}
}
