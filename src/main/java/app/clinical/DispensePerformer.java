/*
 * Holds the actor and onBehalfOf references of an STU3 MedicationDispense performer, and converts
 * them to and from JSON and XML. fromJsonList and fromXmlList build one entry per array element or
 * matching child element. They fill each entry with fromJsonTree or readFromElement. Those methods
 * read the superclass fields first and then the two references. toJsonValue and getChild write the
 * references back under the same two names, so a round trip keeps both.
 */
package app.clinical;

import java.text.ParseException;

/**
 * A performer of an STU3 MedicationDispense: who dispensed, and on whose behalf.
 */
public class DispensePerformer extends Stu3DataType {

	private ReferenceValue actor = null;
	private ReferenceValue onBehalfOf = null;

	/** The entries of the array under key; empty when there is none. */
	public static DataList fromJsonList(JsonObject json, String key) throws ParseException, InvalidResourceException {
		DataList list = new DataList();
		// When there is no array, array is null and the loop guard stops at once, so an empty list
		// is returned.
		JsonArray array = json.getArrayOr(key, false);
		for (int i = 0; array != null && i < array.size(); i++) {
			DispensePerformer entry = new DispensePerformer();
			// Each array element is cast to JsonObject, so an element of another type throws
			// ClassCastException.
			entry.fromJsonTree((JsonObject) array.get(i));
			list.add(entry);
		}
		return list;
	}

	/** The entries in the children named tagName; empty when there is none. */
	public static DataList fromXmlList(XmlTag xml, String tagName) throws ParseException, InvalidResourceException {
		DataList list = new DataList();
		DataList children = xml.getChildrenByName(tagName);
		for (int i = 0; i < children.size(); i++) {
			DispensePerformer entry = new DispensePerformer();
			// Children are read in the order getChildrenByName returns them, and that order is
			// kept in the list.
			entry.readFromElement((XmlTag) children.get(i));
			list.add(entry);
		}
		return list;
	}

	@Override
	public JsonObject toJsonValue() {
		JsonObject json = super.toJsonValue();
		json.putConvertible("actor", actor);
		json.putConvertible("onBehalfOf", onBehalfOf);
		return json;
	}

	@Override
	public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException {
		super.fromJsonTree(json);
		actor = (ReferenceValue) readJsonChild(json, "actor", ReferenceValue.class);
		onBehalfOf = (ReferenceValue) readJsonChild(json, "onBehalfOf", ReferenceValue.class);
	}

	@Override
	public XmlTag getChild(String tagName) {
		XmlTag node = super.getChild(tagName);
		// Both references are added to the node the superclass built, after its own content.
		FhirObject.writeChild(node, "actor", actor);
		FhirObject.writeChild(node, "onBehalfOf", onBehalfOf);
		return node;
	}

	@Override
	public void readFromElement(XmlTag xml) throws ParseException, InvalidResourceException {
		super.readFromElement(xml);
		actor = (ReferenceValue) readXmlChild(xml, "actor", ReferenceValue.class);
		onBehalfOf = (ReferenceValue) readXmlChild(xml, "onBehalfOf", ReferenceValue.class);
	}

	@Override
	public ValidationOutcome validate() {
		return null;
	}

	@Override
	public String typeName() {
		return "MedicationDispensePerformer";
	}
}
