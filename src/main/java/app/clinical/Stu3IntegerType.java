/*
 * Wraps a nullable Integer and moves it between JSON objects and XML tags, keyed by the name
 * getValueName returns. The static factories build an instance and, for JSON, fill it through
 * fromJsonTree. loadFromJson and readFromElement instead overwrite the value of an existing
 * instance. getValue and getRawValue return the stored Integer, and getIntValue unboxes it.
 */
package app.clinical;

public class Stu3IntegerType extends Stu3PrimitiveType {

	private Integer value = null;
	
	public static Stu3IntegerType fromInt(int value) {
		Stu3IntegerType i = new Stu3IntegerType();
		i.value = new Integer(value);
		return i;
	}
	
	/**
	 * The raw property is cast to JsonObject, so a property that holds any other kind of value
	 * throws ClassCastException. When getRaw yields null, this returns null.
	 */
	public static Stu3IntegerType fromJsonProperty(JsonObject json, String propertyName) {
		JsonObject obj = (JsonObject) json.getRaw(propertyName);
		if(null == obj) {
			return null;
		}
		return fromJson(obj);
	}
	
	public static Stu3IntegerType fromJson(JsonObject json) {
		Stu3IntegerType i = new Stu3IntegerType();
		i.fromJsonTree(json);
		return i;
	}
	
	@Override
	public JsonObject toJsonValue() {
		JsonObject json = new JsonObject();
		json.putNumber(getValueName(), this.value);
		return json;
	}
	
	
	@Override
	public void fromJsonTree(JsonObject json) {
		// The long is narrowed to int, so values outside int range wrap. For example, 4294967297
		// becomes 1.
		long retval = json.getLong(getValueName());
		this.value = new Integer((int) retval);
	}

	@Override
	public void loadFromJson(JsonObject json, String propertyName) {
		// This path uses getInteger and stores its result as is, unlike fromJsonTree above.
		this.value = json.getInteger(propertyName);
	}

	@Override
	public XmlTag getChild(String tagName){
	    XmlTag xml = new XmlTag(tagName);
	    xml.setIntegerAttribute(getValueName(), value);
	    return xml;
	}
	
	@Override
	public void readFromElement(XmlTag xml) {
	    value = xml.getIntegerAttribute(getValueName());
	}
	
	public Integer getValue() {
		return this.value;
	}

	
	public void setValue(Integer value) {
		this.value = value;
	}
	
	/**
	 * Throws NullPointerException when no value has been set.
	 */
	public int getIntValue() {
		return this.value.intValue();
	}


	@Override
	public String getValueName() {
		return "valueInteger";
	}
	
	@Override
	public String typeName() {
		return "Integer";
	}

	@Override
	public ValidationOutcome validate() {
		return null;
	}

	@Override
	public Object getRawValue() {
		return getValue();
	}
}
