/*
 * Holds one Observation reference range (quantity bounds, a coded type, a list of applies-to
 * codes, an age range and free text) and moves it between JSON and XML trees. The two static list
 * builders create a fresh instance for each array entry or child tag and fill it through
 * fromJsonTree or readFromElement. Those readers run the superclass reader first and then
 * overwrite every field, so a key missing from the input leaves that field null. toJsonValue and
 * getChild write in the same order: superclass content, low, high, type, appliesTo, age, text.
 */
package app.clinical;

import java.text.ParseException;

/**
 * A reference range of an STU3 Observation: low and high bounds, its type, who it applies to, an age range and text.
 */
public class Stu3ReferenceRange extends Stu3DataType {

	private Stu3Quantity low = null;
	private Stu3Quantity high = null;
	private CodeableConceptValue type = null;
	private DataList appliesTo = null;
	private RangeValue age = null;
	private String text = null;

	/** The entries of the array under key; empty when there is none. */
	public static DataList listFromJson(JsonObject json, String key) throws ParseException, InvalidResourceException {
		DataList list = new DataList();
		JsonArray array = json.getArrayOr(key, false);
		// A missing array skips the loop, so the result is an empty list rather than null. Each
		// entry is cast to JsonObject, so an entry that is not an object fails the cast.
		for (int i = 0; array != null && i < array.size(); i++) {
			Stu3ReferenceRange entry = new Stu3ReferenceRange();
			entry.fromJsonTree((JsonObject) array.get(i));
			list.add(entry);
		}
		return list;
	}

	/** The entries in the children named tagName; empty when there is none. */
	public static DataList listFromXml(XmlTag xml, String tagName) throws ParseException, InvalidResourceException {
		DataList list = new DataList();
		DataList children = xml.getChildrenByName(tagName);
		// Each matching child becomes its own entry, kept in document order.
		for (int i = 0; i < children.size(); i++) {
			Stu3ReferenceRange entry = new Stu3ReferenceRange();
			entry.readFromElement((XmlTag) children.get(i));
			list.add(entry);
		}
		return list;
	}

	@Override
	public JsonObject toJsonValue() {
		JsonObject json = super.toJsonValue();
		json.putConvertible("low", low);
		json.putConvertible("high", high);
		json.putConvertible("type", type);
		json.putConvertibleList("appliesTo", appliesTo);
		json.putConvertible("age", age);
		json.putStringIfNotEmpty("text", text);
		return json;
	}

	@Override
	public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException {
		super.fromJsonTree(json);
		low = (Stu3Quantity) readJsonChild(json, "low", Stu3Quantity.class);
		high = (Stu3Quantity) readJsonChild(json, "high", Stu3Quantity.class);
		type = (CodeableConceptValue) readJsonChild(json, "type", CodeableConceptValue.class);
		// appliesTo is read as a list of CodeableConceptValue entries, while the other structured
		// fields are each read as a single child.
		appliesTo = readJsonList(json, "appliesTo", CodeableConceptValue.class);
		age = (RangeValue) readJsonChild(json, "age", RangeValue.class);
		text = json.getString("text");
	}

	@Override
	public XmlTag getChild(String tagName) {
		XmlTag node = super.getChild(tagName);
		FhirObject.writeChild(node, "low", low);
		FhirObject.writeChild(node, "high", high);
		FhirObject.writeChild(node, "type", type);
		// appliesTo is the only child checked for null before it is written here.
		if (appliesTo != null) FhirObject.writeChildren(node, "appliesTo", appliesTo);
		FhirObject.writeChild(node, "age", age);
		node.setChildAttributeIfNotBlank("text", "value", text);
		return node;
	}

	@Override
	public void readFromElement(XmlTag xml) throws ParseException, InvalidResourceException {
		super.readFromElement(xml);
		low = (Stu3Quantity) readXmlChild(xml, "low", Stu3Quantity.class);
		high = (Stu3Quantity) readXmlChild(xml, "high", Stu3Quantity.class);
		type = (CodeableConceptValue) readXmlChild(xml, "type", CodeableConceptValue.class);
		appliesTo = readXmlList(xml, "appliesTo", CodeableConceptValue.class);
		age = (RangeValue) readXmlChild(xml, "age", RangeValue.class);
		text = XmlTag.getChildAttribute(xml, "text", "value");
	}

	@Override
	public ValidationOutcome validate() {
		return null;
	}

	@Override
	public String typeName() {
		return "ReferenceRange";
	}
}
