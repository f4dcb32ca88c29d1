/*
 * Holds one CodeableConcept code together with a list of item references, and converts it between
 * JSON and XML. fromJsonValue and fromXmlValue create an instance and delegate to fromJsonTree or
 * readFromElement. listFromJson and listFromXml apply this to each element of a named array, or to
 * each same-named child, and keep the order. The JSON path calls the superclass first, so
 * inherited content is read and written around the two fields.
 */
package app.clinical;

import java.text.ParseException;

/**
 * A code with a list of item references.
 */
public class CodeItem extends FhirElement
{
    private CodeableConceptValue code = null;
    private DataList item = null;

    // stringification
    // ##########################################################################################

    public static CodeItem fromJsonValue(JsonObject json)
            throws ParseException, InvalidResourceException
    {
        CodeItem ci = new CodeItem();
        ci.fromJsonTree(json);
        return ci;
    }

    public static DataList listFromJson(JsonObject json, String key)
            throws ParseException, InvalidResourceException
    {
        DataList list = new DataList();
        // Every array element must be a JSON object. Any other value fails the cast with
        // ClassCastException and stops the whole list.
        JsonArray array = json.getArray(key);
        for (int i = 0; i < array.size(); i++)
        {
            JsonObject intJson = (JsonObject) array.get(i);
            list.add(CodeItem.fromJsonValue(intJson));
        }
        return list;
    }

    // parsing
    // ##########################################################################################

    public static CodeItem fromXmlValue(XmlTag intTag)
            throws ParseException, InvalidResourceException
    {
        CodeItem ci = new CodeItem();
        ci.readFromElement(intTag);
        return ci;
    }

    public static DataList listFromXml(XmlTag array, String key)
            throws ParseException, InvalidResourceException
    {
        DataList list = new DataList();
        DataList children = array.getChildrenByName(key);
        for (int i = 0; i < children.size(); i++)
        {
            XmlTag intTag = (XmlTag) children.get(i);
            list.add(CodeItem.fromXmlValue(intTag));
        }
        return list;
    }


    @Override
    public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException
    {
        super.fromJsonTree(json);
        this.code = CodeableConceptValue.fromJsonChild(json, "code");
        // item becomes a list of ReferenceValue entries read from the repeated "item" key, not a
        // single reference.
        this.item = ReferenceValue.fromJsonList(json, "item");
    }

    @Override
    public JsonObject toJsonValue()
    {
        JsonObject json = super.toJsonValue();
        json.putValue("code", this.code);
        json.putConvertibleList("item", this.item);
        return json;
    }

    @Override
    public XmlTag getChild(String name)
    {
        XmlTag xml = super.getChild(name);
        xml.addChildFromAdapter("code", this.code);
        // The items go in as repeated "item" children, and only when the list has entries, so an
        // empty list writes no tags.
        xml.addChildrenIfNotEmpty("item", this.item);
        return xml;
    }

    @Override
    public void readFromElement(XmlTag xml) throws ParseException, InvalidResourceException
    {
        this.code = CodeableConceptValue.fromXmlChild(xml, "code");
        this.item = ReferenceValue.fromXmlList(xml, "item");
    }

    @Override
    public ValidationOutcome validate()
    {
        return null;
    }
}
