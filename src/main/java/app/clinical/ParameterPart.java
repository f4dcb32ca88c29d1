package app.clinical;

import java.text.ParseException;

/**
 * A named value inside a FHIR Parameters parameter: {"name": ..., "valueBoolean": ...}. The value
 * is a Stu3DataType of one of the types in VALUE_TYPES.
 */
public class ParameterPart extends Stu3DataType {

	/** The value[x] type names a parameter value may have. */
	protected static final DataList VALUE_TYPES = DataList.of("Boolean", "String", "Code", "Date", "DateTime",
			"Integer", "Period", "Identifier", "Coding", "CodeableConcept", "Reference", "Quantity");

	private String name = null;
	private Stu3DataType value = null;

	public static ParameterPart create(String name, Boolean value) {
		return create(name, (Stu3DataType) BooleanValue.fromBoolean(value.booleanValue()));
	}

	public static ParameterPart create(String name, String value) {
		return create(name, (Stu3DataType) StringValue.createByTypeName(value));
	}

	public static ParameterPart create(String name, FuzzyDate value) {
		return create(name, (Stu3DataType) Stu3DateType.fromFuzzyDate(value));
	}

	public static ParameterPart create(String name, int value) {
		return create(name, (Stu3DataType) Stu3IntegerType.fromInt(value));
	}

	public static ParameterPart create(String name, Stu3DataType value) {
		ParameterPart part = new ParameterPart();
		part.name = name;
		part.value = value;
		return part;
	}

	@Override
	public JsonObject toJsonValue() {
		JsonObject json = super.toJsonValue();
		json.putStringIfNotEmpty("name", name);
		writeJsonField(json, value, "value");
		return json;
	}

	@Override
	public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException {
		super.fromJsonTree(json);
		name = json.getString("name");
		value = parseJsonChoice(json, "value", VALUE_TYPES);
	}

	@Override
	public XmlTag getChild(String tagName) {
		XmlTag node = super.getChild(tagName);
		node.setChildAttributeIfNotBlank("name", "value", name);
		writeXmlField(node, value, "value");
		return node;
	}

	@Override
	public void readFromElement(XmlTag node) throws ParseException, InvalidResourceException {
		super.readFromElement(node);
		XmlTag nameTag = node.getSingleChildByName("name");
		name = nameTag == null ? null : nameTag.getAttribute("value");
		value = parseXmlChoice(node, "value", VALUE_TYPES);
	}

	@Override
	public ValidationOutcome validate() {
		return value == null ? null : value.validate();
	}

	@Override
	public String typeName() {
		return "Parameter";
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Stu3DataType getValue() {
		return value;
	}

	public void setValue(Stu3DataType value) {
		this.value = value;
	}

	/** The boolean value; false when the value is absent or not a boolean. */
	public boolean getBooleanValue() {
		return value instanceof BooleanValue && Boolean.TRUE.equals(((BooleanValue) value).getValue());
	}

	/** The text of a string or code value, else null. */
	public String getStringValue() {
		if (value instanceof StringValue) {
			return ((StringValue) value).getValue();
		}
		if (value instanceof Stu3CodeType) {
			return ((Stu3CodeType) value).getValue();
		}
		return null;
	}

	/** The date of a date or date-time value, else null. */
	public FuzzyDate getDateValue() {
		if (value instanceof Stu3DateType) {
			return ((Stu3DateType) value).getValue();
		}
		if (value instanceof Stu3DateTimeType) {
			return ((Stu3DateTimeType) value).getValue();
		}
		return null;
	}

	/** The integer value; -1 when the value is absent or not an integer. */
	public int getIntegerValue() {
		return value instanceof Stu3IntegerType ? ((Stu3IntegerType) value).getIntValue() : -1;
	}

	public Stu3Period getPeriodValue() {
		return value instanceof Stu3Period ? (Stu3Period) value : null;
	}
}
