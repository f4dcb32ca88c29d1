/*
 * Carries four strings between JSON and XML. fromXml and fromJsonField each build a new instance
 * and fill it through readFromElement or fromJsonTree. toJsonValue and getChild write the values
 * back under the same names. In XML, each value sits in the "value" attribute of a child element
 * named after the field.
 */
package app.clinical;

import java.text.ParseException;

/**
 * The source of an STU3 MessageHeader: the sending system's name, software, version and endpoint.
 * XML holds each as a child with a "value" attribute.
 */
public class SoftwareSystem extends Stu3DataType {

	private String name = null;
	private String software = null;
	private String version = null;
	private String endpoint = null;

	public static SoftwareSystem fromXml(XmlTag xml) throws ParseException, InvalidResourceException {
		SoftwareSystem source = new SoftwareSystem();
		source.readFromElement(xml);
		return source;
	}

	/** The source under key, or null when key is absent. */
	public static SoftwareSystem fromJsonField(JsonObject json, String key) throws ParseException, InvalidResourceException {
		JsonObject node = json.getObject(key);
		if (node == null) {
			return null;
		}
		SoftwareSystem source = new SoftwareSystem();
		source.fromJsonTree(node);
		return source;
	}

	@Override
	public JsonObject toJsonValue() {
		JsonObject json = super.toJsonValue();
		json.putStringIfNotEmpty("name", name);
		json.putStringIfNotEmpty("software", software);
		json.putStringIfNotEmpty("version", version);
		json.putStringIfNotEmpty("endpoint", endpoint);
		return json;
	}

	@Override
	public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException {
		// The superclass fields are read first, matching toJsonValue, which starts from
		// super.toJsonValue.
		super.fromJsonTree(json);
		name = json.getString("name");
		software = json.getString("software");
		version = json.getString("version");
		endpoint = json.getString("endpoint");
	}

	@Override
	public XmlTag getChild(String tagName) {
		XmlTag node = super.getChild(tagName);
		// The element comes from the superclass; the four children are then added to it, with each
		// value in its "value" attribute.
		node.setChildAttributeIfNotBlank("name", "value", name);
		node.setChildAttributeIfNotBlank("software", "value", software);
		node.setChildAttributeIfNotBlank("version", "value", version);
		node.setChildAttributeIfNotBlank("endpoint", "value", endpoint);
		return node;
	}

	@Override
	public void readFromElement(XmlTag xml) throws ParseException, InvalidResourceException {
		super.readFromElement(xml);
		// Each field is read from the "value" attribute of the child element with the same name,
		// the reverse of getChild.
		name = XmlTag.getChildAttribute(xml, "name", "value");
		software = XmlTag.getChildAttribute(xml, "software", "value");
		version = XmlTag.getChildAttribute(xml, "version", "value");
		endpoint = XmlTag.getChildAttribute(xml, "endpoint", "value");
	}

	@Override
	public ValidationOutcome validate() {
		return null;
	}

	@Override
	public String typeName() {
		// The type name is "MessageSource", not the class name.
		return "MessageSource";
	}
}
