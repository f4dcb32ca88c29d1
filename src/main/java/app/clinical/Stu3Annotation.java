/*
 * Holds a free-text note with an optional author reference and time, and converts it to and from
 * JSON and XML trees. The JSON factory methods build a new instance and fill it through
 * fromJsonTree, while the XML list parser calls readFromElement on each child tag. Writing goes
 * through toJsonValue for JSON and getChild for XML, and each of these only emits the fields that
 * are set. Validation has no checks of its own.
 */
package app.clinical;

import java.text.ParseException;

/**
 * Free-text note with an optional author reference and time.
 */
public class Stu3Annotation extends Stu3DataType {
    private String text = null;
    private ReferenceValue authorReference = null;
    private FuzzyDate time = null;

    /**
     * Returns null when the key is absent. The value must be an array of JSON objects.
     */
    public static DataList parseJsonList(JsonObject json, String propertyName)
        throws ParseException, InvalidResourceException
    {
        // The list is allocated before the null check, but it is only returned when the key is
        // present.
        DataList list = new DataList();
        // A present value that is not a JSON array makes this cast throw ClassCastException.
        JsonArray nodes = (JsonArray)json.getRaw(propertyName);

        if (nodes == null) {
            return null;
        }

        for (int i = 0; i < nodes.size(); i++) {
            JsonObject child = (JsonObject)nodes.get(i);
            list.add(Stu3Annotation.parseJson(child));
        }

        return list;
    }

    public static Stu3Annotation parseJsonSingle(
        JsonObject json,
        String propertyName
    )
        throws ParseException, InvalidResourceException
    {
        // A present value that is not a JSON object makes this cast throw ClassCastException.
        JsonObject value = (JsonObject)json.getRaw(propertyName);

        if (value == null) {
            return null;
        }

        return Stu3Annotation.parseJson(value);
    }

    public static Stu3Annotation parseJson(JsonObject json)
        throws ParseException, InvalidResourceException
    {
        Stu3Annotation value = new Stu3Annotation();
        value.fromJsonTree(json);
        return value;
    }

    /**
     * Any argument may be null; each is stored as given.
     */
    public static Stu3Annotation create(String text, ReferenceValue reference, FuzzyDate time) {
        Stu3Annotation instance = new Stu3Annotation();
        instance.setText(text);
        instance.setAuthorReference(reference);
        instance.setTime(time);
        return instance;
    }

    /**
     * One annotation per matching child, in document order. Never returns null.
     */
    public static DataList parseXmlList(XmlTag node, String propertyName)
        throws ParseException, InvalidResourceException
    {
        DataList list = new DataList();
        // items is used without a null check, unlike in Stu3Address.parseXmlList, so this loop
        // depends on getChildrenByName returning a list when no child matches.
        DataList items = node.getChildrenByName(propertyName);

        for (int i = 0; i < items.size(); i++) {
            XmlTag child = (XmlTag)items.get(i);
            Stu3Annotation value = new Stu3Annotation();
            value.readFromElement(child);
            list.add(value);
        }

        return list;
    }

    @Override
    public ValidationOutcome validate() {
        // The annotation adds no checks of its own, so every instance passes validation.
        return null;
    }

    @Override
    public void fromJsonTree(JsonObject json)
        throws ParseException, InvalidResourceException
    {
        // All three fields are overwritten, so a missing key sets its field to null, even on a
        // reused instance.
        this.text = json.getString("text");
        this.authorReference = ReferenceValue.fromJsonChild(json, "authorReference");
        // parseDateTime from the base class turns the "time" string into a FuzzyDate.
        this.time = parseDateTime("time", json);
    }

    @Override
    public JsonObject toJsonValue() {
        JsonObject json = new JsonObject();
        // An empty text leaves out the key, and putConvertible writes authorReference as a nested
        // object.
        json.putStringIfNotEmpty("text", this.text);
        json.putConvertible("authorReference", this.authorReference);
        // The key is omitted when the formatted time is empty.
        json.putStringIfNotEmpty("time", FhirDateFormat.formatDateTime(this.time));
        return json;
    }

    @Override
    public String typeName() {
        return "Annotation";
    }

    @Override
    public XmlTag getChild(String title) {
        // Children are written in the order authorReference, time, text, the same order
        // readFromElement reads them.
        XmlTag node = new XmlTag(title);

        if (this.authorReference != null) {
            node.addChild(this.authorReference.getChild("authorReference"));
        }
        
        // If time formats to a blank string, no time child is written, which mirrors the JSON
        // output.
        node.setChildAttributeIfNotBlank("time", "value", FhirDateFormat.formatDateTime(this.time));
        node.setChildAttributeIfNotBlank("text", "value", this.text);

        return node;
    }

    @Override
    public void readFromElement(XmlTag node)
        throws ParseException, InvalidResourceException
    {
        // super reads the extensions before this type's own fields.
        super.readFromElement(node);
        // Each field is assigned straight from the node, so any child that is absent leaves its
        // field null.
        this.authorReference = ReferenceValue.fromXmlChild(node, "authorReference");
        this.time = parseXmlDateTime("time", node);
        this.text = XmlTag.getChildAttribute(node, "text", "value");
    }

    public String getText() {
        return this.text;
    }

    public void setText(String value) {
        this.text = value;
    }

    public ReferenceValue getAuthorReference() {
        return this.authorReference;
    }

    public void setAuthorReference(ReferenceValue value) {
        this.authorReference = value;
    }

    public FuzzyDate getTime() {
        return this.time;
    }

    public void setTime(FuzzyDate value) {
        this.time = value;
    }
}
