/*
 * Represents a contact point (a system code, a free-text value and a use code) on top of the
 * extension handling in Stu3DataType. The XML writer and reader call the superclass first, so
 * extensions come before system, value and use. Each enum is written by its constant name and read
 * back through parseEnum. The static helpers build a single instance, or one instance per child
 * element or JSON array item. JSON reading goes through fromJsonTree, which this class does not
 * override.
 */
package app.clinical;

import java.text.ParseException;

public class Stu3ContactPoint extends Stu3DataType {
    private ContactPointSystem2 system = null;
    private String value = null;
    private Stu3ContactPointUse use = null;

    @Override
    public String typeName() {
        return "ContactPoint";
    }

    @Override
    public ValidationOutcome validate() {
        return null;
    }

    @Override
    public XmlTag getChild(String title) {
        // Starts from the superclass element, which already holds the extension children.
        XmlTag node = super.getChild(title);

        if (this.system != null) {
            // name() writes the Java constant name, which is the text readFromElement later passes
            // to parseEnum.
            node.setChildAttributeIfNotBlank("system", "value", this.system.name());
        }

        node.setChildAttributeIfNotBlank("value", "value", this.value);

        if (this.use != null) {
            node.setChildAttributeIfNotBlank("use", "value", this.use.name());
        }

        return node;
    }

    @Override
    public void readFromElement(XmlTag node)
        throws ParseException, InvalidResourceException
    {
        // Must run first: it replaces the extension list before this class reads its own fields.
        super.readFromElement(node);
        String rawSystem = XmlTag.getChildAttribute(node, "system", "value");

        // A missing system child leaves the field at its current value instead of resetting it to
        // null; the same holds for use below.
        if (rawSystem != null) {
            // System goes through parseEnum, the same as use.
            this.system = (ContactPointSystem2)parseEnum(ContactPointSystem2.class, rawSystem, null);
        }

        // Unlike system and use, value is always overwritten, and it becomes null when the child
        // is absent.
        this.value = XmlTag.getChildAttribute(node, "value", "value");
        String rawUse = XmlTag.getChildAttribute(node, "use", "value");

        if (rawUse != null) {
            this.use = (Stu3ContactPointUse)parseEnum(Stu3ContactPointUse.class, rawUse, null);
        }
    }

    public static DataList parseXmlList(XmlTag node, String propertyName)
        throws ParseException, InvalidResourceException
    {
        DataList list = new DataList();
        DataList items = node.getChildrenByName(propertyName);

        // Each matching child becomes its own new contact point, in the order getChildrenByName
        // returns them.
        for (int i = 0; i < items.size(); i++) {
            XmlTag child = (XmlTag)items.get(i);
            Stu3ContactPoint value = new Stu3ContactPoint();
            value.readFromElement(child);
            list.add(value);
        }

        return list;
    }

    public static Stu3ContactPoint parseXmlSingle(XmlTag node, String propertyName)
        throws ParseException, InvalidResourceException
    {
        Stu3ContactPoint value = null;
        // Only a single matching child is read; null is returned when getSingleChildByName finds
        // none.
        XmlTag child = node.getSingleChildByName(propertyName);

        if (child != null) {
            value = new Stu3ContactPoint();
            value.readFromElement(child);
        }

        return value;
    }

    public static DataList parseJsonList(JsonObject json, String propertyName)
        throws ParseException, InvalidResourceException
    {
        DataList list = new DataList();
        // The raw value is cast to JsonArray, so a non-array value under the key fails with
        // ClassCastException, while a missing key returns null.
        JsonArray nodes = (JsonArray)json.getRaw(propertyName);

        if (nodes == null) {
            return null;
        }

        for (int i = 0; i < nodes.size(); i++) {
            JsonObject child = (JsonObject)nodes.get(i);
            list.add(Stu3ContactPoint.parseJson(child));
        }

        return list;
    }

    public static Stu3ContactPoint parseJson(JsonObject json)
        throws ParseException, InvalidResourceException
    {
        Stu3ContactPoint value = new Stu3ContactPoint();
        value.fromJsonTree(json);
        return value;
    }

    public ContactPointSystem2 getSystem() {
        return this.system;
    }

    public void setSystem(ContactPointSystem2 value) {
        this.system = value;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Stu3ContactPointUse getUse() {
        return this.use;
    }

    public void setUse(Stu3ContactPointUse value) {
        this.use = value;
    }
}
