/*
 * Converts an attachment between JSON objects, XML tags and plain fields. The static factories
 * parseJson and parseXml build a fresh instance and fill it through fromJsonTree or
 * readFromElement, and both of those run the base class first. The Single variants look up one
 * named child and return null when it is absent. getChild and toJsonValue write the fields back in
 * the order they are read, leaving out blank or empty strings.
 */
package app.clinical;

import java.text.ParseException;

/**
 * Attachment whose fields are all optional. JSON reading and writing go through the base class, so
 * extensions round-trip in JSON.
 */
public class Stu3Attachment extends Stu3DataType {

    /**
     * id is kept as an ordinary field and written as its own child or key, like the other fields.
     */
    private String id = null;
    private String contentType = null;
    private String language = null;
    private String data = null;
    private String url = null;
    /**
     * Null means absent, and the size is then omitted from XML.
     */
    private Integer size = null;
    private String hash = null;
    private String title = null;
    private FuzzyDate creation = null;

    public static Stu3Attachment parseJson(JsonObject json)
        throws ParseException, InvalidResourceException
    {
        // A fresh instance means any field the JSON lacks stays at its null default.
        Stu3Attachment instance = new Stu3Attachment();
        instance.fromJsonTree(json);
        return instance;
    }

    public static Stu3Attachment parseJsonSingle(JsonObject json, String propertyName)
        throws ParseException, InvalidResourceException
    {
        // The cast assumes the property holds a JSON object, so any other value type throws
        // ClassCastException, while an absent property gives null and an early return.
        JsonObject child = (JsonObject)json.getRaw(propertyName);

        if (child == null) {
            return null;
        } else {
            return Stu3Attachment.parseJson(child);
        }
    }

    @Override
    public XmlTag getChild(String title) {
        // This type's children are added to whatever node the base class returns.
        XmlTag node = super.getChild(title);
        node.setChildAttributeIfNotBlank("id", "value", this.id);
        node.setChildAttributeIfNotBlank("contentType", "value", this.contentType);
        node.setChildAttributeIfNotBlank("language", "value", this.language);
        node.setChildAttributeIfNotBlank("data", "value", this.data);
        node.setChildAttributeIfNotBlank("url", "value", this.url);

        if (this.size != null) {
            // Written as its decimal string, e.g. 2048 becomes "2048".
            node.setChildAttributeIfNotBlank("size", "value", this.size.toString());
        }

        node.setChildAttributeIfNotBlank("hash", "value", this.hash);
        node.setChildAttributeIfNotBlank("title", "value", this.title);
        // creation is written with writeDateTime and read back with parseXmlDateTime, so a change
        // to one side needs the matching change on the other.
        node.writeDateTime("creation", this.creation);
        return node;
    }

    @Override
    public void readFromElement(XmlTag node)
        throws ParseException, InvalidResourceException
    {
        super.readFromElement(node);
        // Unlike size, these string fields are assigned whatever getChildAttribute returns, so
        // reading into an existing instance replaces them all.
        this.id = XmlTag.getChildAttribute(node, "id", "value");
        this.contentType = XmlTag.getChildAttribute(node, "contentType", "value");
        this.language = XmlTag.getChildAttribute(node, "language", "value");
        this.data = XmlTag.getChildAttribute(node, "data", "value");
        this.url = XmlTag.getChildAttribute(node, "url", "value");
        String rawSize = XmlTag.getChildAttribute(node, "size", "value");

        // Integer.valueOf throws NumberFormatException for a non-numeric, blank or out-of-range
        // value, e.g. "3000000000". An absent element leaves size unchanged.
        if (rawSize != null) {
            this.size = Integer.valueOf(rawSize);
        }

        this.hash = XmlTag.getChildAttribute(node, "hash", "value");
        this.title = XmlTag.getChildAttribute(node, "title", "value");
        // parseXmlDateTime may throw ParseException, which propagates to the caller after the
        // earlier fields are already set.
        this.creation = parseXmlDateTime("creation", node);
    }

    public static Stu3Attachment parseXml(XmlTag node)
        throws ParseException, InvalidResourceException
    {
        Stu3Attachment attachment = new Stu3Attachment();
        attachment.readFromElement(node);
        return attachment;
    }

    public static Stu3Attachment parseXmlSingle(XmlTag node, String propertyName)
        throws ParseException, InvalidResourceException
    {
        // A missing child yields null, which matches parseJsonSingle's behaviour for an absent
        // property.
        XmlTag child = node.getSingleChildByName(propertyName);

        if (child == null) {
            return null;
        } else {
            return Stu3Attachment.parseXml(child);
        }
    }

    @Override
    public ValidationOutcome validate() {
        // No checks are made here, and a null outcome is what Stu3Bundle.defaultValue treats as
        // nothing found.
        return null;
    }

    @Override
    public void fromJsonTree(JsonObject json)
        throws ParseException, InvalidResourceException
    {
        // Base first: it replaces the extension list, then this type's own fields are read.
        super.fromJsonTree(json);
        this.id = json.getString("id");
        this.contentType = json.getString("contentType");
        this.language = json.getString("language");
        this.data = json.getString("data");
        this.url = json.getString("url");
        // Here size is assigned on every call and read with getInteger rather than parsed from
        // text, so the XML NumberFormatException path does not apply.
        this.size = json.getInteger("size");
        this.hash = json.getString("hash");
        this.title = json.getString("title");
        // parseDateTime pairs with putDateTime in toJsonValue, the JSON counterpart of the XML
        // date pair.
        this.creation = parseDateTime("creation", json);
    }

    @Override
    public JsonObject toJsonValue() {
        // Starts from the base object so the "extension" key is kept alongside these fields.
        JsonObject json = super.toJsonValue();
        json.putStringIfNotEmpty("id", this.id);
        json.putStringIfNotEmpty("contentType", this.contentType);
        json.putStringIfNotEmpty("language", this.language);
        json.putStringIfNotEmpty("data", this.data);
        json.putStringIfNotEmpty("url", this.url);
        // size goes through putNumber rather than the string helper that the other fields use.
        json.putNumber("size", this.size);
        json.putStringIfNotEmpty("hash", this.hash);
        json.putStringIfNotEmpty("title", this.title);
        putDateTime("creation", this.creation, json);
        return json;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public void setContentType(String value) {
        this.contentType = value;
    }

    public String getContentType() {
        return this.contentType;
    }

    public void setLanguage(String value) {
        this.language = value;
    }

    public String getLanguage() {
        return this.language;
    }

    public String getData() {
        return this.data;
    }

    public void setData(String value) {
        this.data = value;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String value) {
        this.url = value;
    }

    /**
     * Setting null makes getChild leave out the size element, because of its null check.
     */
    public void setSize(Integer value) {
        this.size = value;
    }

    public Integer getSize() {
        return this.size;
    }

    public void setHash(String value) {
        this.hash = value;
    }

    public String getHash() {
        return this.hash;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    public String getTitle() {
        return this.title;
    }

    public void setCreation(FuzzyDate value) {
        this.creation = value;
    }

    public FuzzyDate getCreation() {
        return this.creation;
    }

    @Override
    public String typeName() {
        // This fixed name does not depend on any field value.
        return "Attachment";
    }
}
