/*
 * Holds one FuzzyDate, which may be null, and turns it into date text with
 * FhirDateFormat.formatDate and back with FhirDateFormat.parseDate, by key in JSON and by the
 * element's own attribute in XML.
 */
package app.clinical;

/**
 * FHIR date primitive among the Stu3DataType types. JSON holds it as formatted text under
 * "valueDate" (or the caller's property name); XML in the element's "value" attribute.
 */
public class Stu3DateType extends Stu3PrimitiveType {

	private FuzzyDate value = null;

	public Stu3DateType() {
	}

	/**
	 * The new instance keeps the given reference, so a null argument yields an instance with no
	 * date.
	 */
	public static Stu3DateType fromFuzzyDate(FuzzyDate value) {
		Stu3DateType type = new Stu3DateType();
		type.value = value;
		return type;
	}

	@Override
	public JsonObject toJsonValue() {
		JsonObject json = new JsonObject();
		json.putStringIfNotEmpty(getValueName(), FhirDateFormat.formatDate(value));
		return json;
	}

	@Override
	public void fromJsonTree(JsonObject json) throws InvalidResourceException {
		this.value = parseDate(getValueName(), json);
	}

	@Override
	public void loadFromJson(JsonObject json, String propertyName) throws InvalidResourceException {
		// Stu3DataType.parseJsonValue calls this with the full choice key, so the date is read as
		// a scalar from the parent object rather than from a nested one.
		this.value = parseDate(propertyName, json);
	}

	@Override
	public Object getJsonValue() {
		return FhirDateFormat.formatDate(value);
	}

	@Override
	public Object getRawValue() {
		return value;
	}

	@Override
	public XmlTag getChild(String tagName) {
		XmlTag xml = new XmlTag(tagName);
		xml.setAttribute("value", FhirDateFormat.formatDate(value));
		return xml;
	}

	@Override
	public void readFromElement(XmlTag xml) throws InvalidResourceException {
		// A missing attribute sets value to null, replacing any earlier date.
		String text = xml.getAttribute("value");
		this.value = text == null ? null : FhirDateFormat.parseDate(text);
	}

	@Override
	public String getValueName() {
		return "valueDate";
	}

	@Override
	public ValidationOutcome validate() {
		return null;
	}

	@Override
	public String typeName() {
		return "Date";
	}

	public FuzzyDate getValue() {
		return value;
	}

	public void setValue(FuzzyDate value) {
		this.value = value;
	}
}
