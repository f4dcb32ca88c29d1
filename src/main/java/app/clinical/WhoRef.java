/*
 * Wraps one reference stored under the name "whoReference" and converts it between JSON and XML.
 * The instance methods read or write that single child. listFromJson and listFromXml build one
 * WhoRef for each element of a named array, or for each same-named XML child, in source order.
 * They create each instance directly and parse into it.
 */
package app.clinical;

import java.text.ParseException;

/**
 * Element holding a single "whoReference" reference.
 */
public final class WhoRef extends FhirElement
{
    /**
     * Stays null until parsed or set with setWho; the XML writer below leaves out the child while
     * it is null.
     */
    private ReferenceValue who = null;

    // Trivial stringification
    // ##########################################################################################

    @Override
    public JsonObject toJsonValue()
    {
        JsonObject json = new JsonObject();
        json.putValue("whoReference", who);
        return json;
    }

    // Trivial parsing
    // ##########################################################################################

    @Override
    public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException
    {
        // who is replaced on every parse, so reusing an instance drops an earlier value.
        who = ReferenceValue.fromJsonChild(json, "whoReference");
    }

    @Override
    public XmlTag getChild(String name)
    {
        XmlTag xml = new XmlTag(name);
        if (who != null)
        {
            // The reference builds its own tag named "whoReference", and readFromElement looks
            // that name up again when reading.
            xml.addChild(who.getChild("whoReference"));
        }
        return xml;
    }

    @Override
    public void readFromElement(XmlTag xml) throws ParseException, InvalidResourceException
    {
        who = ReferenceValue.fromXml(xml.getChildTag("whoReference"));
    }

    @Override
    public ValidationOutcome validate()
    {
        return null;
    }



    public ReferenceValue getWho()
    {
        return who;
    }

    // Getters & Setters
    // ##########################################################################################

    public void setWho(ReferenceValue who)
    {
        this.who = who;
    }

    // Static Methods
    // ##########################################################################################

    public static DataList listFromJson(JsonObject obj, String key)
        throws ParseException, InvalidResourceException
    {
        DataList list = new DataList();
        // Every array element must be a JSON object. Any other value fails the cast with
        // ClassCastException and stops the whole list.
        JsonArray json = obj.getArray(key);
        for (int i = 0; i < json.size(); i++)
        {
            JsonObject childJson = (JsonObject)json.get(i);
            WhoRef wr = new WhoRef();
            wr.fromJsonTree(childJson);
            list.add(wr);
        }
        return list;
    }

    public static DataList listFromXml(XmlTag xml, String key)
        throws ParseException, InvalidResourceException
    {
        DataList list = new DataList();
        // Children are handled in the order getChildrenByName returns them, and each one becomes a
        // separate instance.
        DataList tags = xml.getChildrenByName(key);
        for (int i = 0; i < tags.size(); i++)
        {
            XmlTag tree = (XmlTag)tags.get(i);
            WhoRef wr = new WhoRef();
            wr.readFromElement(tree);
            list.add(wr);
        }
        return list;
    }
}
