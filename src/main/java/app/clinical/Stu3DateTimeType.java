package app.clinical;

/**
 * FHIR dateTime primitive among the Stu3DataType types. JSON holds it as formatted text under
 * "valueDateTime" (or the caller's property name); XML in the element's "value" attribute.
 */
public class Stu3DateTimeType extends Stu3PrimitiveType {

	private FuzzyDate value = null;

	public Stu3DateTimeType() {
	}

	public static Stu3DateTimeType fromFuzzyDate(FuzzyDate value) {
		Stu3DateTimeType type = new Stu3DateTimeType();
		type.value = value;
		return type;
	}

	public static Stu3DateTimeType fromDate(FuzzyDate value) {
		return fromFuzzyDate(value);
	}

	public static Stu3DateTimeType create(FuzzyDate value) {
		return fromFuzzyDate(value);
	}

	/** The date-time in the "value" attribute of the child named name, or null when there is no such child. */
	public static Stu3DateTimeType fromXmlChild(XmlTag parent, String name) throws InvalidResourceException {
		FuzzyDate date = parseXmlDateTime(name, parent);
		return date == null ? null : fromFuzzyDate(date);
	}

	@Override
	public JsonObject toJsonValue() {
		JsonObject json = new JsonObject();
		json.putStringIfNotEmpty(getValueName(), FhirDateFormat.formatDateTime(value));
		return json;
	}

	@Override
	public void fromJsonTree(JsonObject json) throws InvalidResourceException {
		this.value = parseDateTime(getValueName(), json);
	}

	@Override
	public void loadFromJson(JsonObject json, String propertyName) throws InvalidResourceException {
		this.value = parseDateTime(propertyName, json);
	}

	@Override
	public Object getJsonValue() {
		return FhirDateFormat.formatDateTime(value);
	}

	@Override
	public Object getRawValue() {
		return value;
	}

	@Override
	public XmlTag getChild(String tagName) {
		XmlTag xml = new XmlTag(tagName);
		xml.setAttribute("value", FhirDateFormat.formatDateTime(value));
		return xml;
	}

	@Override
	public void readFromElement(XmlTag xml) throws InvalidResourceException {
		String text = xml.getAttribute("value");
		this.value = text == null ? null : FhirDateFormat.parseDateTime(text);
	}

	@Override
	public String getValueName() {
		return "valueDateTime";
	}

	@Override
	public ValidationOutcome validate() {
		return null;
	}

	@Override
	public String typeName() {
		return "DateTime";
	}

	public FuzzyDate getValue() {
		return value;
	}

	public FuzzyDate getDateTime() {
		return value;
	}

	public void setValue(FuzzyDate value) {
		this.value = value;
	}
}
