/*
 * Wraps an attachment together with its format coding and converts the pair to and from JSON and
 * XML. Each static factory creates an empty instance and fills it through fromJsonTree or
 * readFromElement. The list helpers call those factories once for each element of a named JSON
 * array, or for each XML child with a given name. Output methods write both fields under the keys
 * "attachment" and "format". validate returns null, so this element reports no validation outcome.
 */
package app.clinical;

import java.text.ParseException;

/**
 * An attachment with its format coding.
 */
public class Stu3AttachmentFormat extends FhirElement
{
    private Stu3Attachment attachment = null;
    private CodingValue format = null;

    // Trivial stringification
    // ##########################################################################################

    public static Stu3AttachmentFormat fromJsonValue(JsonObject json)
        throws ParseException, InvalidResourceException
    {
        Stu3AttachmentFormat af = new Stu3AttachmentFormat();
        af.fromJsonTree(json);
        return af;
    }

    /**
     * Returns an empty list when the key is absent. Each array element is cast to JsonObject, so
     * an element of any other kind throws ClassCastException before the list is returned.
     */
    public static DataList
    listFromJson(JsonObject json, String key) throws ParseException, InvalidResourceException
    {
        DataList list = new DataList();
        JsonArray array = json.getArray(key);
        if (array != null)
        {
            for (int i = 0; i < array.size(); i++)
            {
                JsonObject obj = (JsonObject)array.get(i);
                list.add(Stu3AttachmentFormat.fromJsonValue(obj));
            }
        }
        return list;
    }

    // Trivial parsing
    // ##########################################################################################

    public static Stu3AttachmentFormat fromXmlValue(XmlTag xml)
        throws ParseException, InvalidResourceException
    {
        Stu3AttachmentFormat af = new Stu3AttachmentFormat();
        af.readFromElement(xml);
        return af;
    }

    /**
     * Reads every child tag named by key, in document order, into a new instance.
     */
    public static DataList listFromXml(XmlTag array, String key)
        throws ParseException, InvalidResourceException
    {
        DataList list = new DataList();
        DataList tags = array.getChildrenByName(key);
        // This returns null rather than an empty list when getChildrenByName gives null, so
        // callers must handle both null and empty results.
        if (tags == null) return null;

        for (int i = 0; i < tags.size(); i++)
        {
            XmlTag xml = (XmlTag)tags.get(i);
            list.add(Stu3AttachmentFormat.fromXmlValue(xml));
        }
        return list;
    }

    @Override
    public JsonObject toJsonValue()
    {
        JsonObject json = new JsonObject();
        json.putValue("attachment", this.attachment);
        json.putValue("format", this.format);
        return json;
    }

    @Override
    public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException
    {
        // Both fields are reassigned from the JSON, so calling this again on a reused instance
        // replaces the earlier values instead of merging them.
        this.attachment = Stu3Attachment.parseJsonSingle(json, "attachment");
        this.format = CodingValue.fromJsonChild(json, "format");
    }

    @Override
    public XmlTag getChild(String name)
    {
        XmlTag xml = new XmlTag(name);
        xml.addChildFromAdapter("attachment", this.attachment);
        xml.addChildFromAdapter("format", this.format);
        return xml;
    }

    @Override
    public void readFromElement(XmlTag xml) throws ParseException, InvalidResourceException
    {
        // Mirrors fromJsonTree with the same two child names, so JSON and XML carry identical
        // field names.
        this.attachment = Stu3Attachment.parseXmlSingle(xml, "attachment");
        this.format = CodingValue.fromXmlChild(xml, "format");
    }

    /**
     * A null outcome means no problem is reported. Stu3Bundle.defaultValue treats null the same
     * way.
     */
    @Override
    public ValidationOutcome validate()
    {
        return null;
    }

    // Getters & Setters
    // ##########################################################################################

    public Stu3Attachment getAttachment() { return this.attachment; }

    public void setAttachment(Stu3Attachment attachment) { this.attachment = attachment; }

    public CodingValue getFormat() { return format; }

    public void setFormat(CodingValue format) { this.format = format; }
}
