/*
 * Pairs an identifier with a reference and converts the pair between JSON and XML under the keys
 * "identifier" and "ref". Single values go through fromJsonValue or fromXmlValue, which create an
 * instance and fill both fields. listFromJson and listFromXml turn every element of a named array,
 * or every same-named child, into one RelatedRef in source order. EncounterInfo uses these two
 * helpers for its related list.
 */
package app.clinical;

import java.text.ParseException;

/**
 * Related item given by an identifier and a reference.
 */
public class RelatedRef extends FhirElement
{
    private Stu3Identifier identifier = null;
    private ReferenceValue ref = null;

    // Trivial stringification
    // ##########################################################################################

    @Override
    public JsonObject toJsonValue()
    {
        JsonObject json = new JsonObject();
        json.putValue("identifier", identifier);
        json.putValue("ref", this.ref);
        return json;
    }

    // Trivial parsing
    // ##########################################################################################

    @Override
    public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException
    {
        this.identifier = Stu3Identifier.fromJsonChild(json, "identifier");
        this.ref = ReferenceValue.fromJsonChild(json, "ref");
    }

    @Override
    public XmlTag getChild(String name)
    {
        // The tag is named by the caller and holds only the two children, with no superclass
        // content.
        XmlTag xml = new XmlTag(name);
        xml.addChildFromAdapter("identifier", identifier);
        xml.addChildFromAdapter("ref", this.ref);
        return xml;
    }

    @Override
    public void readFromElement(XmlTag xml) throws ParseException, InvalidResourceException
    {
        this.identifier = Stu3Identifier.fromXmlChild(xml, "identifier");
        this.ref = ReferenceValue.fromXmlChild(xml, "ref");
    }

    @Override
    public ValidationOutcome validate()
    {
        return null;
    }



    public static RelatedRef fromJsonValue(JsonObject json)
        throws ParseException, InvalidResourceException
    {
        RelatedRef related = new RelatedRef();
        related.fromJsonTree(json);
        return related;
    }

    /**
     * @param json An object containing an array of related items
     * @param key The name of the array in the object
     * @return A data list of RelatedRefs, or null if the array is missing
     */
    public static DataList
        listFromJson(JsonObject json, String key) throws ParseException, InvalidResourceException
    {
        DataList list = new DataList();
        // The raw lookup allows a missing key. A value that is present but is not a JsonArray
        // fails the cast with ClassCastException.
        JsonArray array = (JsonArray)json.getRaw(key);
        // A missing array gives null, not an empty list, so callers such as EncounterInfo must
        // allow a null result. For the key "related", {} yields null, while {"related": []} yields
        // an empty list.
        if (array == null) return null;

        for (int i = 0; i < array.size(); i++)
        {
            JsonObject obj = (JsonObject)array.get(i);
            RelatedRef related = RelatedRef.fromJsonValue(obj);
            list.add(related);
        }
        return list;
    }



    public static RelatedRef fromXmlValue(XmlTag xml)
        throws ParseException, InvalidResourceException
    {
        RelatedRef related = new RelatedRef();
        related.readFromElement(xml);
        return related;
    }


    
    public static DataList listFromXml(XmlTag array, String key)
        throws ParseException, InvalidResourceException
    {
        DataList list = new DataList();
        DataList children = array.getChildrenByName(key);
        // Same rule as the JSON helper: if getChildrenByName returns null the result is null,
        // while an empty children list yields an empty list.
        if (children == null) return null;

        for (int i = 0; i < children.size(); i++)
        {
            XmlTag xml = (XmlTag)children.get(i);
            RelatedRef intTag = fromXmlValue(xml);
            list.add(intTag);
        }
        return list;
    }





    // Getters & Setters
    // ##########################################################################################

    public Stu3Identifier getIdentifier() { return this.identifier; }

    public void setIdentifier(Stu3Identifier identifier)
    {
        this.identifier = identifier;
    }

    public ReferenceValue getRef()
    {
        return ref;
    }

    public void setRef(ReferenceValue ref)
    {
        this.ref = ref;
    }
}
