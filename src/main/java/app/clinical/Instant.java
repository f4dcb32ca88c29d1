/*
 * Holds one FuzzyDate timestamp and converts it to and from JSON and XML. In JSON the date is text
 * formatted by FhirDateFormat under "valueInstant", and parsing goes through parseDate, which can
 * throw InvalidResourceException. XML uses getValueName as the attribute name. The static
 * factories build an instance and fill it, and fromJsonProperty returns null when the property is
 * absent.
 */
package app.clinical;

public class Instant extends Stu3PrimitiveType {

	private FuzzyDate value = null;
	
	public static Instant fromDateTime(FuzzyDate value) {
		Instant i = new Instant();
		i.value = value;
		return i;
	}
	
	public static Instant fromJsonProperty(JsonObject json, String propertyName) throws InvalidResourceException {
		// The cast means the property must hold a nested JSON object, not a bare string.
		JsonObject obj = (JsonObject) json.getRaw(propertyName);
		if(null == obj) {
			return null;
		}
		return fromJson(obj);
	}
	
	public static Instant fromJson(JsonObject json) throws InvalidResourceException {
		Instant i = new Instant();
		i.fromJsonTree(json);
		return i;
	}
	
	@Override
	public JsonObject toJsonValue() {
		JsonObject json = new JsonObject();
		String instantXml = FhirDateFormat.formatDateTime(value);
		json.putStringIfNotEmpty(getValueName(), instantXml);
		return json;
	}
	
	
	@Override
	public void fromJsonTree(JsonObject json) throws InvalidResourceException {
		// This literal matches getValueName, so toJsonValue output can be read back here.
		this.value = parseDate("valueInstant", json);
	}

	@Override
	public void loadFromJson(JsonObject json, String propertyName) throws InvalidResourceException {
		// Reads the date under the caller's key, unlike fromJsonTree.
		this.value = parseDate(propertyName,json);
	}
	
	@Override
	public XmlTag getChild(String tagName){
	    XmlTag xml = new XmlTag(tagName);
	    xml.setDateTimeAttribute(getValueName(), this.value);
	    return xml;
	}

	@Override
	public void readFromElement(XmlTag xml)  {
	    // Reading XML declares no checked exception, unlike the JSON readers.
	    this.value = xml.getDateTime(getValueName());
	}

	@Override
	public String getValueName() {
		return "valueInstant";
	}
	
	/**
	 * @return the value
	 */
	public FuzzyDate getValue(){
		return this.value;
	}

	/**
	 * @param value the value to set
	 */
	public void setValue(FuzzyDate value) {
		this.value = value;
	}


	@Override
	public ValidationOutcome validate() {
		return null;
	}


	@Override
	public String typeName() {
		return "Instant";
	}

	@Override
	public Object getRawValue() {
		return getValue();
	}

}
