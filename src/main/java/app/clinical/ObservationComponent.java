/*
 * Reads and writes one component of an STU3 Observation, in JSON and in XML. listFromJson and
 * listFromXml build a list by creating one component per array entry or child element and filling
 * it through fromJsonTree or readFromElement. Each reader hands the element to the superclass
 * first, then reads the code, the value[x] choice, the data absent reason, the interpretation and
 * the reference ranges. The writers emit the same fields in the same order. Each field stays null
 * until a reader sets it.
 */
package app.clinical;

import java.text.ParseException;

/**
 * A component of an STU3 Observation: its code, value[x], data absent reason, interpretation and reference ranges.
 */
public class ObservationComponent extends Stu3DataType {

	/** The value[x] type names the value may have. */
	private static final DataList VALUE_TYPES = DataList.of("Quantity", "CodeableConcept", "String", "Boolean", "Range",
			"Ratio", "DateTime", "Period", "Integer");

	private CodeableConceptValue code = null;
	/**
	 * Holds whichever value[x] form was parsed; the readers look it up against the type names in
	 * VALUE_TYPES.
	 */
	private Stu3DataType value = null;
	private CodeableConceptValue dataAbsentReason = null;
	private CodeableConceptValue interpretation = null;
	/**
	 * A list of Stu3ReferenceRange entries, filled by readJsonList or readXmlList.
	 */
	private DataList referenceRange = null;

	/** The entries of the array under key; empty when there is none. */
	public static DataList listFromJson(JsonObject json, String key) throws ParseException, InvalidResourceException {
		DataList list = new DataList();
		// The loop condition tests array on every pass, so a missing key gives an empty list.
		JsonArray array = json.getArrayOr(key, false);
		for (int i = 0; array != null && i < array.size(); i++) {
			ObservationComponent entry = new ObservationComponent();
			// Each array entry is cast to JsonObject, so an entry of any other type throws
			// ClassCastException.
			entry.fromJsonTree((JsonObject) array.get(i));
			list.add(entry);
		}
		return list;
	}

	/** The entries in the children named tagName; empty when there is none. */
	public static DataList listFromXml(XmlTag xml, String tagName) throws ParseException, InvalidResourceException {
		DataList list = new DataList();
		DataList children = xml.getChildrenByName(tagName);
		for (int i = 0; i < children.size(); i++) {
			ObservationComponent entry = new ObservationComponent();
			entry.readFromElement((XmlTag) children.get(i));
			list.add(entry);
		}
		return list;
	}

	@Override
	public JsonObject toJsonValue() {
		JsonObject json = super.toJsonValue();
		json.putConvertible("code", code);
		writeJsonField(json, value, "value");
		json.putConvertible("dataAbsentReason", dataAbsentReason);
		json.putConvertible("interpretation", interpretation);
		json.putConvertibleList("referenceRange", referenceRange);
		return json;
	}

	@Override
	public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException {
		// The superclass reads its own fields before this class reads the component's fields.
		super.fromJsonTree(json);
		code = (CodeableConceptValue) readJsonChild(json, "code", CodeableConceptValue.class);
		value = parseJsonChoice(json, "value", VALUE_TYPES);
		dataAbsentReason = (CodeableConceptValue) readJsonChild(json, "dataAbsentReason", CodeableConceptValue.class);
		interpretation = (CodeableConceptValue) readJsonChild(json, "interpretation", CodeableConceptValue.class);
		referenceRange = readJsonList(json, "referenceRange", Stu3ReferenceRange.class);
	}

	@Override
	public XmlTag getChild(String tagName) {
		XmlTag node = super.getChild(tagName);
		FhirObject.writeChild(node, "code", code);
		writeXmlField(node, value, "value");
		FhirObject.writeChild(node, "dataAbsentReason", dataAbsentReason);
		FhirObject.writeChild(node, "interpretation", interpretation);
		// writeChildren is called only when referenceRange has been set.
		if (referenceRange != null) FhirObject.writeChildren(node, "referenceRange", referenceRange);
		return node;
	}

	@Override
	public void readFromElement(XmlTag xml) throws ParseException, InvalidResourceException {
		super.readFromElement(xml);
		code = (CodeableConceptValue) readXmlChild(xml, "code", CodeableConceptValue.class);
		value = parseXmlChoice(xml, "value", VALUE_TYPES);
		dataAbsentReason = (CodeableConceptValue) readXmlChild(xml, "dataAbsentReason", CodeableConceptValue.class);
		interpretation = (CodeableConceptValue) readXmlChild(xml, "interpretation", CodeableConceptValue.class);
		referenceRange = readXmlList(xml, "referenceRange", Stu3ReferenceRange.class);
	}

	@Override
	public ValidationOutcome validate() {
		return null;
	}

	@Override
	public String typeName() {
		return "ObservationComponent";
	}
}
