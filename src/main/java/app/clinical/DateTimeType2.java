package app.clinical;

/**
 * FHIR dateTime primitive among the DataType2 types. JSON holds it as formatted text under
 * "valueDateTime" (or the caller's property name); XML in the element's "value" attribute.
 */
public class DateTimeType2 extends PrimitiveType2 {

	private FuzzyDate value = null;

	public DateTimeType2() {
	}

	public static DateTimeType2 fromFuzzyDate(FuzzyDate value) {
		DateTimeType2 type = new DateTimeType2();
		type.value = value;
		return type;
	}

	public static DateTimeType2 fromDate(FuzzyDate value) {
		return fromFuzzyDate(value);
	}

	public static DateTimeType2 create(FuzzyDate value) {
		return fromFuzzyDate(value);
	}

	/** The date-time in the "value" attribute of the child named name, or null when there is no such child. */
	public static DateTimeType2 fromXmlChild(XmlTag parent, String name) throws InvalidResourceException {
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
	public OperationOutcome2 validate() {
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
