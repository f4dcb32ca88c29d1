/*
 * Holds one composition section (an optional title, optional narrative text and a list of entry
 * references) and converts it to and from JSON objects and XML tags. The static list readers walk
 * the repeated children under a parent and build one section per child. Each section is read by
 * running the instance reader, readFromElement or fromJsonTree, on a fresh object. Both writers
 * emit title, entry and text, and the readers look them up under the same names, so renaming a key
 * on one side needs the same change on the other.
 */
package app.clinical;

import java.text.ParseException;

/**
 * Composition section with a title, narrative text and entry references.
 */
public class Stu3CompositionSection extends FhirElement
{
    private String title = null;
    private Stu3Narrative text = null;
    /**
     * Starts as an empty list, so a section made with the no-argument constructor already has
     * entries to walk; both readers replace it with whatever ReferenceValue's list readers return.
     */
    private DataList entries = new DataList();

    // Trivial stringification
    // ##########################################################################################

    public static DataList listFromXml(XmlTag xml, String name)
            throws ParseException, InvalidResourceException
    {
        DataList list = new DataList();
        DataList array = xml.getChildrenByName(name);
        // Both null and empty child lists return an empty list, which the writers can walk.
        if (DataList.isNullOrEmpty(array))
            return list;

        // Children are turned into sections in the order getChildrenByName returns them, so the
        // result keeps that order.
        for (int i = 0; i < array.size(); i++)
        {
            // The cast assumes getChildrenByName yields XmlTag items.
            XmlTag element = (XmlTag)array.get(i);
            list.add(Stu3CompositionSection.fromXmlValue(element));
        }
        return list;
    }

    private static Stu3CompositionSection fromXmlValue(XmlTag tag)
            throws ParseException, InvalidResourceException
    {
        Stu3CompositionSection section = new Stu3CompositionSection();
        section.readFromElement(tag);
        return section;
    }

    // Trivial parsing
    // ##########################################################################################

    public static DataList listFromJson(JsonObject json, String key)
            throws ParseException, InvalidResourceException
    {
        DataList list = new DataList();
        JsonArray array = json.getArray(key);
        // An absent key gives null rather than an empty list, so callers must check for null
        // before iterating; an empty array gives an empty list.
        if (array == null) return null;

        for (int i = 0; i < array.size(); i++)
        {
            // Every array element must be a JSON object; any other kind fails this cast with
            // ClassCastException.
            JsonObject temp = (JsonObject)array.get(i);
            list.add(Stu3CompositionSection.fromJsonValue(temp));
        }
        return list;
    }

    private static Stu3CompositionSection fromJsonValue(JsonObject json)
            throws ParseException, InvalidResourceException
    {
        Stu3CompositionSection section = new Stu3CompositionSection();
        section.fromJsonTree(json);
        return section;
    }
    
    /**
     * Builds a section whose entries list holds only the given reference and whose text stays
     * null; for example, a title of "Vitals" and reference r give title "Vitals" and entries [r].
     */
    public static Stu3CompositionSection ofTitleAndEntry(String title, ReferenceValue entry)
    {
        Stu3CompositionSection section = new Stu3CompositionSection();
        section.setTitle(title);
        section.setEntries(new DataList(entry));
        return section;
    }

    @Override
    public JsonObject toJsonValue()
    {
        JsonObject json = new JsonObject();
        json.putStringIfNotEmpty("title", this.title);
        json.putConvertibleList("entry", this.entries);
        json.putValue("text", this.text);
        return json;
    }

    @Override
    public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException
    {
        this.title = json.getString("title");
        // All three fields are overwritten, so values set before this call are replaced even when
        // the JSON lacks the key.
        this.entries = ReferenceValue.fromJsonList(json, "entry");
        this.text = Stu3Narrative.fromJsonProperty(json, "text");
    }

    @Override
    public XmlTag getChild(String name)
    {
        XmlTag xml = new XmlTag(name);
        xml.setChildAttributeIfNotBlank("title", "value", this.title);
        xml.addChildrenIfNotEmpty("entry", this.entries);
        // The narrative writes itself under the tag name text, which readFromElement reads back
        // through Stu3Narrative.fromXmlProperty.
        if (this.text != null)
            xml.addChild(this.text.getChild("text"));

        return xml;
    }

    @Override
    public void readFromElement(XmlTag xml) throws ParseException, InvalidResourceException
    {
        // Reads title, entries and text, using the same tag names as getChild.
        this.title = XmlTag.getChildAttribute(xml,"title", "value");
        this.entries = ReferenceValue.fromXmlList(xml, "entry");
        this.text = Stu3Narrative.fromXmlProperty(xml, "text");
    }

    @Override
    public ValidationOutcome validate()
    {
        return null;
    }

    // <editor-fold desc="Getters & Setters">
    // ##########################################################################################

    public String getTitle() { return title; }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public DataList getEntries()
    {
        return entries;
    }

    public void setEntries(DataList entries)
    {
        this.entries = entries;
    }

    public Stu3Narrative getText()
    {
        return text;
    }

    public void setText(Stu3Narrative text)
    {
        this.text = text;
    }

    // </editor-fold>
}
