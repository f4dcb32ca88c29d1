/*
 * Holds a single code string and converts it to and from JSON and XML. In JSON the code sits under
 * the key from getValueName, "valueCode", or under a caller-given field in loadFromJson. In XML it
 * is the "value" attribute of a tag. Static factories create an instance and fill it, and the
 * child lookups return null when the named child is missing.
 */
package app.clinical;

import java.text.ParseException;

public class Stu3CodeType extends Stu3PrimitiveType {

	private String code2 = null;
	
	/**
	 * Stores the string as-is, with no parsing or checking.
	 */
	public static Stu3CodeType createByTypeName(String s) {
		Stu3CodeType v = new Stu3CodeType();
		v.code2 = s;
		
		return v;
	}

	/**
	 * Returns null when the field is absent. The field must hold a JSON array of objects, or a
	 * cast throws. Each element is read through fromJsonTree, so the code comes from its
	 * "valueCode" key.
	 */
	public static DataList getCodeList(JsonObject json, String fieldName) {
		DataList codeList = new DataList();
		JsonArray array = (JsonArray) json.getRaw(fieldName);
		if (array == null) {
			return null;
		}
		for (int i=0; i<array.size(); i++) {
			JsonObject child = (JsonObject) array.get(i);
			codeList.add(fromXmlElement(child));
		}
		
		return codeList;
	}

	public static Stu3CodeType fromXmlChild(JsonObject json, String name) {
		JsonObject e1 = (JsonObject) json.getRaw(name);
		if (e1 == null) {
			return null;
		}
		return fromXmlElement(e1);
	}
	
	public static Stu3CodeType fromXmlElement(JsonObject json) {
		Stu3CodeType v = new Stu3CodeType();
		v.fromJsonTree(json);
		return v;
	}
	
	public static Stu3CodeType fromJsonElement(XmlTag element) {
		Stu3CodeType v = new Stu3CodeType();
		v.readFromElement(element);
		return v;
	}
	
	public static Stu3CodeType fromJsonChild(XmlTag xml, String tag) {
		XmlTag e1 = xml.getSingleChildByName(tag);
		if (e1 == null) {
			return null;
		}

		return fromJsonElement(e1);
	}
	
	@Override
	public JsonObject toJsonValue() {
		JsonObject json = new JsonObject();
		// When the code is null or empty, the key is left out and the result is an empty object.
		json.putStringIfNotEmpty(getValueName(), code2);
		return json;
	}
	
	public String getValue() {
		return code2;
	}
	
	public void setValue(String code2) {
		this.code2 = code2;
	}
	
	@Override
	public void fromJsonTree(JsonObject json) {
		code2 = json.getString(getValueName());
	}
	
	@Override
	public void loadFromJson(JsonObject json, String fieldName) {
		// Unlike fromJsonTree, this reads the code from the given field name instead of
		// "valueCode".
		code2 = json.getString(fieldName);
	}

	@Override
	public XmlTag getChild(String name) {
		XmlTag xml = new XmlTag(name);
		xml.setAttribute("value", code2);
		
		return xml;
	}

	@Override
	public void readFromElement(XmlTag xml) {
		code2 = xml.getAttribute("value");
	}
	
	@Override
	public String getValueName() {
		return "valueCode";
	}
	
	@Override
	public ValidationOutcome validate() {
		return null;
	}
		
	/**
	 * Passes the stored code to the inherited three-argument parseEnum.
	 */
	public Enum parseEnum(Class enumType, String propertyName) throws ParseException {
		return parseEnum(enumType, code2, propertyName);
	}
	
	@Override
	public String typeName() {
		return "Code";
	}

	@Override
	public Object getRawValue() {
		return getValue();
	}

	// The names above say JSON for XmlTag and XML for JsonObject. This overload reads XML under
	// the XML name too.

	public static Stu3CodeType fromXmlChild(XmlTag xml, String tag) {
		return fromJsonChild(xml, tag);
	}
}
