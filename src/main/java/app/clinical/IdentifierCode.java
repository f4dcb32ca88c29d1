/*
 * Holds the response of a MessageHeader and converts it both ways between JSON, through
 * toJsonValue and fromJsonTree, and XML, through getChild and readFromElement. In each direction
 * the supertype's fields are handled before the identifier and code.
 */
package app.clinical;

import java.text.ParseException;

/**
 * The response of an STU3 MessageHeader: the id of the message answered and the response code.
 * XML holds each as a child with a "value" attribute.
 */
public class IdentifierCode extends Stu3DataType {

	private String identifier = null;
	private String code = null;

	/**
	 * Builds a new instance and fills both fields from the element's identifier and code children.
	 */
	public static IdentifierCode fromXml(XmlTag xml) throws ParseException, InvalidResourceException {
		IdentifierCode response = new IdentifierCode();
		response.readFromElement(xml);
		return response;
	}

	@Override
	public JsonObject toJsonValue() {
		JsonObject json = super.toJsonValue();
		json.putStringIfNotEmpty("identifier", identifier);
		json.putStringIfNotEmpty("code", code);
		return json;
	}

	@Override
	public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException {
		super.fromJsonTree(json);
		identifier = json.getString("identifier");
		code = json.getString("code");
	}

	@Override
	public XmlTag getChild(String tagName) {
		XmlTag node = super.getChild(tagName);
		// A blank identifier or code adds no child element, so the XML carries only the values
		// that are set.
		node.setChildAttributeIfNotBlank("identifier", "value", identifier);
		node.setChildAttributeIfNotBlank("code", "value", code);
		return node;
	}

	@Override
	public void readFromElement(XmlTag xml) throws ParseException, InvalidResourceException {
		super.readFromElement(xml);
		identifier = XmlTag.getChildAttribute(xml, "identifier", "value");
		code = XmlTag.getChildAttribute(xml, "code", "value");
	}

	@Override
	public ValidationOutcome validate() {
		return null;
	}

	@Override
	public String typeName() {
		return "MessageResponse";
	}
}

