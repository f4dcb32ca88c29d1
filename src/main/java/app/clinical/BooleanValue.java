/*
 * Wraps a nullable Boolean for the value slot. It reads and writes the Boolean as a JSON property
 * named valueBoolean, or as an XML element whose value attribute holds the flag. Factories build
 * an instance from a primitive, a JsonObject or an XmlTag, and getValue, getRawValue and
 * buildReverseRegistry all return the same stored Boolean.
 */
package app.clinical;

public class BooleanValue extends Stu3PrimitiveType {

	private Boolean value2 = null;
	
	public static BooleanValue fromBoolean(boolean value) {
		BooleanValue bv = new BooleanValue();
		bv.setValue(new Boolean(value));
		return bv;
	}
	
	public BooleanValue() {
		super();
	}

	@Override
	public JsonObject toJsonValue() {
		JsonObject json = new JsonObject();
		// Unboxes value2, so value2 must be set before serializing; an instance made with the
		// no-arg constructor and never filled holds null here.
		json.putBoolean(getValueName(), value2.booleanValue());
		return json;
	}

	@Override
	public void fromJsonTree(JsonObject json) {
		value2 = json.getBoolean(getValueName());
	}

	@Override
	public void loadFromJson(JsonObject json, String fieldName) {
		value2 = json.getBoolean(fieldName);
	}

	@Override
	public XmlTag getChild(String name) {
		XmlTag xml = new XmlTag(name);
		xml.setTrueFalseAttribute("value", value2.booleanValue());
		return xml;
	}

	@Override
	public void readFromElement(XmlTag xml) {
		String s = xml.getAttribute("value");
		// A missing or blank attribute leaves value2 unchanged. Any other text goes through
		// Boolean.valueOf, so only "true" in any letter case gives true, and text such as "yes"
		// gives false.
		if (StringUtils.isBlank(s) == false) {
			value2 = Boolean.valueOf(s);
		}
	}

	@Override
	public String getValueName() {
		return "valueBoolean";
	}

	@Override
	public ValidationOutcome validate() {
		return null;
	}

	public static BooleanValue fromXmlElement(JsonObject json) {
		BooleanValue v1 = new BooleanValue();
		v1.fromJsonTree(json);
		return v1;
	}

	public static BooleanValue fromJsonElement(XmlTag xml) {
		BooleanValue v1 = new BooleanValue();
		v1.readFromElement(xml);
		return v1;
	}

	/** Same as getValue. */
	public Boolean buildReverseRegistry() {
		return getValue();
	}

	public Boolean getValue() {
		return value2;
	}

	public void setValue(Boolean value2) {
		this.value2 = value2;
	}

	@Override
	public String typeName() {
		return "Boolean";
	}

	@Override
	public Object getRawValue() {
		return getValue();
	}

}
