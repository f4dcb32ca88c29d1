/*
 * Holds one Observation related element, made of a relation kind and a target reference, and
 * converts it both ways between JSON and XML. The two static list readers build one element per
 * array entry or matching child tag, and fill each one through the single-element readers.
 */
package app.clinical;

import java.text.ParseException;

/**
 * An Observation "related" element: the kind of relation (such as has-member or derived-from)
 * and a reference to the related resource.
 */
public final class RelatedElement extends FhirElement
{
    private String type = null;
    private ReferenceValue target = null;

    @Override
    public JsonObject toJsonValue()
    {
        // Starts from the base element's JSON, so inherited fields come first; type is then added
        // only when it is not empty.
        JsonObject json = super.toJsonValue();
        json.putStringIfNotEmpty("type", type);
        json.putValue("target", target);
        return json;
    }

    @Override
    public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException
    {
        // The base fields are read before this element's own two.
        super.fromJsonTree(json);
        type = json.getString("type");
        target = ReferenceValue.fromJsonChild(json, "target");
    }

    @Override
    public XmlTag getChild(String name)
    {
        // A new tag, named by the caller. Type is written as a child tag whose value attribute
        // holds it, only when it is not blank. A null target adds no child.
        XmlTag xml = new XmlTag(name);
        xml.setChildAttributeIfNotBlank("type", "value", type);
        if (target != null)
        {
            xml.addChild(target.getChild("target"));
        }
        return xml;
    }

    @Override
    public void readFromElement(XmlTag xml) throws ParseException, InvalidResourceException
    {
        type = XmlTag.getChildAttribute(xml, "type", "value");
        target = ReferenceValue.fromXmlChild(xml, "target");
    }

    @Override
    public ValidationOutcome validate()
    {
        return null;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public ReferenceValue getTarget()
    {
        return target;
    }

    public void setTarget(ReferenceValue target)
    {
        this.target = target;
    }

    /**
     * One RelatedElement per object of the array under key, in array order.
     */
    public static DataList listFromJson(JsonObject obj, String key)
        throws ParseException, InvalidResourceException
    {
        DataList list = new DataList();
        JsonArray json = obj.getArray(key);
        // Each entry is cast to JsonObject, so an entry that is not an object throws
        // ClassCastException. An empty array gives an empty list.
        for (int i = 0; i < json.size(); i++)
        {
            RelatedElement element = new RelatedElement();
            element.fromJsonTree((JsonObject) json.get(i));
            list.add(element);
        }
        return list;
    }

    /**
     * One RelatedElement per child tag named key, in document order.
     */
    public static DataList listFromXml(XmlTag xml, String key)
        throws ParseException, InvalidResourceException
    {
        DataList list = new DataList();
        DataList tags = xml.getChildrenByName(key);
        for (int i = 0; i < tags.size(); i++)
        {
            RelatedElement element = new RelatedElement();
            element.readFromElement((XmlTag) tags.get(i));
            list.add(element);
        }
        return list;
    }
}
