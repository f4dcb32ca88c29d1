/*
 * Holds one string identifier and moves it between JSON and XML. fromJsonTree and toJsonValue use
 * the "valueId" key from getValueName, loadFromJson reads any named property, and the XML form
 * keeps the string in a "value" attribute. The static fromJson and fromXml factories create an
 * empty instance and then fill it, so the value stays null until one of the readers or setValue
 * runs.
 */
package app.clinical;

public class Id extends Stu3PrimitiveType {

	private String value = null;
	
	
	
	@Override
	public JsonObject toJsonValue() {
		JsonObject json = new JsonObject();
		json.putStringIfNotEmpty(getValueName(), value);
		return json;
	}
	
	
	@Override
	public void fromJsonTree(JsonObject json) {
		this.value = json.getString(getValueName());
	}


	@Override
	public void loadFromJson(JsonObject json, String propertyName) {
		// Unlike fromJsonTree, the caller picks the key here, so the same string can be read from
		// a parent object's own property.
		this.value = json.getString(propertyName);
	}
	
	@Override
	public XmlTag getChild(String tagName){
	    XmlTag xml = new XmlTag(tagName);
	    // XML uses the fixed "value" attribute name, not the "valueId" key used for JSON.
	    xml.setAttribute("value", value);
	    return xml;
	}

	@Override
	public void readFromElement(XmlTag xml)  {
	    this.value = xml.getAttribute("value");
	}

	@Override
	public String getValueName() {
		return "valueId";
	}


	@Override
	public ValidationOutcome validate() {
		return null;
	}
	
	public static Id fromJson(JsonObject json) {
		Id id = new Id();
		id.fromJsonTree(json);
		return id;
	}
	
	public static Id fromXml(XmlTag xml) {
	    Id id = new Id();
	    id.readFromElement(xml);
	    return id;
	}
	
	/**
	 * @return the value
	 */
	public String getValue(){
		return this.value;
	}

	/**
	 * @param value the value to set
	 */
	public void setValue(String value) {
		this.value = value;
	}


	@Override
	public String typeName() {
		return "Id";
	}


	@Override
	public Object getRawValue() {
		return getValue();
	}

}
