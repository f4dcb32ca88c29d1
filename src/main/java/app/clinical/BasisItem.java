/*
 * Pairs an item that may be either a CodeableConcept or a Reference with a free-text basis string,
 * and converts the pair to and from JSON and XML. Each static factory creates an instance and
 * hands the source to fromJsonTree or readFromElement. The list helpers repeat that for every
 * element of a named JSON array, or for every XML child with a given name, and keep the source
 * order. The choice field goes through Stu3DataType, which picks among the listed type names when
 * reading and writing.
 */
package app.clinical;

import java.text.ParseException;

/**
 * An item (CodeableConcept or Reference) with its basis text.
 */
public class BasisItem extends FhirElement
{
    private Stu3DataType item = null;
    private String basis = null;

    // Trivial stringification
    // ##########################################################################################

    public static BasisItem fromJsonValue(JsonObject json)
        throws ParseException, InvalidResourceException
    {
        BasisItem bi = new BasisItem();
        bi.fromJsonTree(json);
        return bi;
    }
    
    public static DataList listFromJson(JsonObject json, String key)
        throws ParseException, InvalidResourceException
    {
        DataList list = new DataList();
        JsonArray array = json.getArray(key);
        for (int i = 0; i < array.size(); i++)
        {
            JsonObject intJson = (JsonObject)array.get(i);
            list.add(BasisItem.fromJsonValue(intJson));
        }
        return list;
    }

    // Trivial parsing
    // ##########################################################################################

    public static BasisItem fromXmlValue(XmlTag xml)
        throws ParseException, InvalidResourceException
    {
        BasisItem bi = new BasisItem();
        bi.readFromElement(xml);
        return bi;
    }

    public static DataList listFromXml(XmlTag xml, String key)
        throws ParseException, InvalidResourceException
    {
        DataList list = new DataList();
        DataList children = xml.getChildrenByName(key);
        children = xml.getChildrenByName(key);
        for (int i = 0; i < children.size(); i++)
        {
            XmlTag intTag = (XmlTag)children.get(i);
            list.add(BasisItem.fromXmlValue(intTag));
        }
        return list;
    }

    @Override
    public void fromJsonTree(JsonObject obj) throws ParseException, InvalidResourceException
    {
        super.fromJsonTree(obj);
        // Only the two listed type names are accepted for the item choice. readFromElement passes
        // the same list, so JSON and XML accept the same types.
        this.item = Stu3DataType.parseJsonChoice(obj, "item",
                DataList.of("CodeableConcept", "Reference"));
        this.basis = obj.getString("basis");
    }

    @Override
    public JsonObject toJsonValue()
    {
        JsonObject json = super.toJsonValue();
        Stu3DataType.writeJsonField(json, this.item, "item");
        // The basis is written only when it is not empty, so a null or empty basis leaves the key
        // out.
        json.putStringIfNotEmpty("basis", this.basis);
        return json;
    }

    @Override
    public void readFromElement(XmlTag xml)
        throws ParseException, InvalidResourceException
    {
        this.item = Stu3DataType.parseXmlChoice(xml, "item",
                DataList.of("CodeableConcept", "Reference"));
        this.basis = XmlTag.getChildAttribute(xml, "basis", "value");
    }

    @Override
    public XmlTag getChild(String name)
    {
        // Starts from the tag the superclass builds for this name and appends the item and the
        // basis to it, so anything the superclass writes comes first.
        XmlTag xml = super.getChild(name);
        Stu3DataType.writeXmlField(xml, this.item, "item");
        xml.setChildAttributeIfNotBlank("basis", "value", this.basis);
        return xml;
    }

    @Override
    public ValidationOutcome validate()
    {
        return null;
    }
}
