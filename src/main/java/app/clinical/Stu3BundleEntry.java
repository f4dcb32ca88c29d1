/*
 * Pairs an optional fullUrl with one nested resource, and converts the pair to and from JSON and
 * XML. Private factories create an empty entry and fill it by parsing. The public list helpers,
 * which Stu3Bundle uses, call those factories for each array element or child tag and return an
 * empty list when nothing is found. In XML the resource sits inside a "resource" wrapper element.
 * validate delegates to that resource, and findResourceById searches a list of entries by resource
 * ID.
 */
package app.clinical;

import java.text.ParseException;

/**
 * Bundle entry holding a full URL and a resource.
 */
public class Stu3BundleEntry extends FhirElement
{
    private String fullUrl = null;
    private Stu3Resource resource = null;

    /**
     * Only the parsing factories use this constructor, and they fill the fields right after
     * creating the entry.
     */
    private Stu3BundleEntry() { }

    public Stu3BundleEntry(Stu3Resource resource) {
        this.resource = resource;
    }

    private static Stu3BundleEntry fromJsonValue(JsonObject json)
            throws ParseException, InvalidResourceException
    {
        Stu3BundleEntry entry = new Stu3BundleEntry();
        entry.fromJsonTree(json);
        return entry;
    }



    private static Stu3BundleEntry fromXmlValue(XmlTag xml)
            throws ParseException, InvalidResourceException
    {
        Stu3BundleEntry entry = new Stu3BundleEntry();
        entry.readFromElement(xml);
        return entry;
    }

    // ##########################################################################################

    /**
     * @param json An object containing an array of entries
     * @param key The name of the array in the object
     * @return A data list of bundle entries, empty if the array is missing
     */
    public static DataList listFromJson(JsonObject json, String key)
            throws ParseException, InvalidResourceException
    {
        DataList list = new DataList();
        JsonArray array = json.getArray(key);
        // An absent key yields an empty list rather than null, so Stu3Bundle always receives a
        // list.
        if (array == null) return list;

        for (int i = 0; i < array.size(); i++)
        {
            // Each array element must be a JSON object, or this cast throws.
            JsonObject obj = (JsonObject) array.get(i);
            list.add(Stu3BundleEntry.fromJsonValue(obj));
        }
        return list;
    }

    public static DataList listFromXml(XmlTag tag, String absoluteName)
            throws ParseException, InvalidResourceException
    {
        DataList list = new DataList();
        DataList children = tag.getChildrenByName(absoluteName);
        // Follows the same rule as listFromJson: no matching children gives an empty list, not
        // null.
        if (children == null) return list;

        for (int i = 0; i < children.size(); i++)
        {
            XmlTag element = (XmlTag) children.get(i);
            list.add(Stu3BundleEntry.fromXmlValue(element));
        }
        return list;
    }

    // Trivial stringification
    // ##########################################################################################

    @Override
    public JsonObject toJsonValue()
    {
        JsonObject json = new JsonObject();
        // When fullUrl is null or empty, the key is left out of the output.
        json.putStringIfNotEmpty("fullUrl", fullUrl);
        json.putValue("resource", this.resource);

        return json;
    }

    // Trivial parsing
    // ##########################################################################################

    @Override
    public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException
    {
        this.fullUrl = json.getString("fullUrl");
        this.resource = Stu3Resource.parseNestedResource(json, "resource");
    }

    @Override
    public XmlTag getChild(String name)
    {
        XmlTag xml = new XmlTag(name);
        // The fullUrl goes into the value attribute of a "fullUrl" child, and only when it is not
        // blank.
        xml.setChildAttributeIfNotBlank("fullUrl", "value", this.fullUrl);
        if (this.resource != null)
        {
            // Produces a wrapper shaped like <resource><Patient .../></resource>, where the inner
            // tag comes from the resource's own toXmlTree.
            XmlTag r = new XmlTag("resource");
            r.addChild(this.resource.toXmlTree());
            xml.addChild(r);
        }
        return xml;
    }

    @Override
    public void readFromElement(XmlTag xml) throws ParseException, InvalidResourceException
    {
        this.fullUrl = XmlTag.getChildAttribute(xml, "fullUrl", "value");

        XmlTag resource = xml.getSingleChildByName("resource");
        if (resource != null) {
            // Only the wrapper's single child is parsed as the resource. Without a "resource"
            // child the field keeps its current value, which is null for a newly parsed entry.
            resource = resource.getSingleChild();
            this.resource = Stu3Resource.parseXmlResource(resource);
        }
    }

    @Override
    public ValidationOutcome validate()
    {
        // Requires a non-null resource, since validate is called on it directly.
        return this.resource.validate();
    }

    // Custom functionality
    // ##########################################################################################

    public static Stu3Resource findResourceById(DataList entries, String id) {
        // Linear scan that returns the first match in list order. Entries with a null resource or
        // null ID are skipped, so a null id argument never matches and the method returns null.
        for(int i = 0; i < entries.size(); i++) {
            Stu3BundleEntry e = (Stu3BundleEntry)entries.get(i);
            Stu3Resource resource = e.getResource();
            if (resource != null && resource.getResourceId() != null
                    && resource.getResourceId().equals(id))
                return resource;
        }
        return null;
    }

    // Getters & Setters
    // ##########################################################################################

    public String getFullUrl()
    {
        return fullUrl;
    }

    public void setFullUrl(String fullUrl)
    {
        this.fullUrl = fullUrl;
    }

    public Stu3Resource getResource()
    {
        return resource;
    }

    public void setResource(Stu3Resource resource)
    {
        this.resource = resource;
    }
}
