/*
 * Base class for STU3 data types. It owns the extension list that every subtype inherits and the
 * static machinery for choice-typed properties. A choice key is the property name followed by the
 * type name, so value plus Quantity gives valueQuantity. The readers try each candidate type name,
 * create the matching instance through createByTypeName, and reject input where more than one
 * candidate is present. The writers emit date types as formatted text, other primitives as a bare
 * value, and complex types as a nested object or element. Subclasses such as Stu3ContactPoint call
 * super.getChild and super.readFromElement before handling their own fields.
 */
package app.clinical;

import java.text.ParseException;
import java.util.Collection;

public abstract class Stu3DataType extends FhirDataType {
    /**
     * Starts empty, but setExtensions can make it null. getChild, addExtension and getExtension
     * each check for null, and toJsonValue uses isNullOrEmpty.
     */
    private DataList extensions = new DataList();

    /**
     * The suffix appended to a property name to form a choice key, such as DateTime in
     * valueDateTime; it must match a name createByTypeName knows for the value to be read back.
     */
    public abstract String typeName();

    /**
     * Writes nothing for a null value. Date, date-time and Instant are tested before
     * Stu3PrimitiveType, so they are written as formatted text. Other primitives write their bare
     * JSON value, and complex types write a nested object.
     */
    public static void writeJsonField(JsonObject json, Stu3DataType value, String propertyName) {
        if (value == null) {
            return;
        }

        String typeName = value.typeName();
        // Example: the property name effective with a Stu3DateTimeType value gives the key
        // effectiveDateTime.
        String fullPropertyName = propertyName + typeName;

        if (value instanceof Stu3DateType) {
            json.putStringIfNotEmpty(
                fullPropertyName,
                FhirDateFormat.formatDate(((Stu3DateType)value).getValue())
            );
        } else if (value instanceof Stu3DateTimeType) {
            json.putStringIfNotEmpty(
                fullPropertyName,
                FhirDateFormat.formatDateTime(((Stu3DateTimeType)value).getValue())
            );
        } else if (value instanceof Instant) {
            json.putStringIfNotEmpty(fullPropertyName, FhirDateFormat.formatDateTime(((Instant)value).getValue()));
        } else if (value instanceof Stu3PrimitiveType) {
            json.putValue(fullPropertyName, ((Stu3PrimitiveType)value).getJsonValue());
        } else {
            json.putConvertible(fullPropertyName, value);
        }
    }

    public static void writeXmlField(XmlTag parent, Stu3DataType value, String propertyName) {
        if (value == null) {
            return;
        }

        String typeName = value.typeName();
        String fullPropertyName = propertyName + typeName;

        // Date types are written as the value attribute of a child element named by the full key.
        if (value instanceof Stu3DateType) {
            parent.setChildAttributeIfNotBlank(
                fullPropertyName,
                "value",
                FhirDateFormat.formatDate(((Stu3DateType)value).getValue())
            );
        } else if (value instanceof Stu3DateTimeType) {
            parent.setChildAttributeIfNotBlank(
                fullPropertyName,
                "value",
                FhirDateFormat.formatDateTime(((Stu3DateTimeType)value).getValue())
            );
        } else if (value instanceof Instant) {
            parent.setChildAttributeIfNotBlank(
                fullPropertyName,
                "value",
                FhirDateFormat.formatDateTime(((Instant)value).getValue())
            );
        } else if (value instanceof Stu3PrimitiveType) {
            // Primitives and complex types both go through addChildFromAdapter under the full key.
            parent.addChildFromAdapter(fullPropertyName, value);
        } else {
            parent.addChildFromAdapter(fullPropertyName, value);
        }
    }

    @Override
    public JsonObject toJsonValue() {
        JsonObject json = new JsonObject();

        // The extension key is left out entirely when the list is null or empty.
        if (!DataList.isNullOrEmpty(this.extensions)) {
            json.putConvertibleList("extension", this.extensions);
        }

        return json;
    }

    @Override
    public void fromJsonTree(JsonObject json)
        throws ParseException, InvalidResourceException
    {
        // Overwrites the current extensions with whatever listFromJson returns for this object.
        this.extensions = Stu3Extension.listFromJson(json);
    }

    /**
     * Subclasses that call this append their fields after the extensions, so extensions come first
     * in the element. Every list entry must be an Stu3Extension.
     */
    @Override
    public XmlTag getChild(String title) {
        XmlTag node = new XmlTag(title);

        if (this.extensions != null) {
            int count = this.extensions.size();

            for (int i = 0; i < count; i++) {
                Stu3Extension extension = (Stu3Extension)this.extensions.get(i);
                node.addChild(extension.getChild("extension"));
            }
        }

        return node;
    }

    @Override
    public void readFromElement(XmlTag node)
        throws ParseException, InvalidResourceException
    {
        // Overwrites the list; subclasses call this before they read their own fields.
        this.extensions = Stu3Extension.listFromXml(node);
    }

    public void addExtension(Stu3Extension value) {
        // Recreates the list if setExtensions had set it to null.
        if (this.extensions == null) {
            this.extensions = new DataList();
        }
        this.extensions.add(value);
    }

    public DataList getExtensions() {
        return this.extensions;
    }

    public void setExtensions(DataList value) {
        this.extensions = value;
    }

    public Stu3Extension getExtension(String url) {
        if (this.extensions != null) {
            int count = this.extensions.size();

            // A linear scan that returns the first extension whose url equals the argument; later
            // extensions with the same url are never returned.
            for (int i = 0; i < count; i++) {
                Stu3Extension extension = (Stu3Extension)this.extensions.get(i);
                if (extension.getUrl().equals(url)) {
                    return extension;
                }
            }
        }

        return null;
    }

    public static Stu3DataType parseXmlChoice(
        XmlTag node,
        String propertyName,
        DataList knownTypes
    )
        throws ParseException, InvalidResourceException
    {
        // values collects the parsed candidates and typesFound their type names, both in
        // knownTypes order, for use in the error message.
        DataList values = new DataList();
        DataList typesFound = new DataList();

        for (int i = 0; i < knownTypes.size(); i++) {
            String typeName = (String)knownTypes.get(i);
            // Each known type is tried on its own; an unrecognized type name yields null and is
            // skipped.
            Stu3DataType value = parseXmlValue(node, propertyName, typeName);

            if (value != null) {
                values.addNonNull(value);
                typesFound.add(typeName);
            }
        }

        // No candidate present means the property is absent, which is not an error.
        if (DataList.isNullOrEmpty(values)) {
            return null;
        }

        if (DataList.isSingle(values)) {
            return (Stu3DataType)values.getFirst();
        }

        // Example: knownTypes [Quantity, String], with both valueQuantity and valueString present,
        // gives "Quantity and String are populated. ..."
        String typeList = DataList.join((Collection)typesFound, " and ");
        throw new InvalidResourceException(typeList + " are populated. Only one of these fields should be populated.");
    }

    public static Stu3DataType parseXmlValue(
        XmlTag node,
        String propertyName,
        String typeName
    )
        throws ParseException, InvalidResourceException
    {
        String childName = propertyName + typeName;
        DataList nodes = node.getChildrenByName(childName);

        if (DataList.isNullOrEmpty(nodes)) {
            return null;
        }

        // An unknown type name returns null after a debug log, so the property reads as absent.
        Stu3DataType value = createByTypeName(typeName);

        if (value == null) {
            return null;
        }

        value.readFromElement((XmlTag)nodes.getSingle());
        return value;
    }

    /**
     * Maps a type-name suffix to a fresh instance. The comparison is exact and case-sensitive, so
     * "dateTime" matches nothing.
     */
    private static Stu3DataType createByTypeName(String typeName) {
        if (typeName.equals("CodeableConcept")) {
            return new CodeableConceptValue();
        } else if (typeName.equals("Quantity")) {
            return new Stu3Quantity();
        } else if (typeName.equals("DateTime")) {
            return new Stu3DateTimeType();
        } else if (typeName.equals("Range")) {
            return new RangeValue();
        } else if (typeName.equals("Period")) {
            return new Stu3Period();
        } else if (typeName.equals("Ratio")) {
            return new RatioValue();
        } else if (typeName.equals("Boolean")) {
            return new BooleanValue();
        } else if (typeName.equals("Code")) {
            return new Stu3CodeType();
        } else if (typeName.equals("Coding")) {
            return new CodingValue();
        } else if (typeName.equals("Date")) {
            return new Stu3DateType();
        } else if (typeName.equals("Id")) {
            return new Id();
        } else if (typeName.equals("Identifier")) {
            return new Stu3Identifier();
        } else if (typeName.equals("Instant")) {
            return new Instant();
        } else if (typeName.equals("Integer")) {
            return new Stu3IntegerType();
        } else if (typeName.equals("PositiveInt")) {
            return new PositiveInt();
        } else if (typeName.equals("Reference")) {
            return new ReferenceValue();
        } else if (typeName.equals("String")) {
            return new StringValue();
        } else if (typeName.equals("UnsignedInt")) {
            return new UnsignedIntValue();
        } else if (typeName.equals("HumanName")) {
            return new Stu3HumanName();
        } else {
            Log.debug("Unhandled data type name: [" + typeName + "]. Need to implement this.");
            return null;
        }
    }

    public static Stu3DataType parseJsonChoice(
        JsonObject json,
        String propertyName,
        DataList knownTypes
    )
        throws ParseException, InvalidResourceException
    {
        DataList values = new DataList();
        DataList typesFound = new DataList();

        for (int i = 0; i < knownTypes.size(); i++) {
            String typeName = (String)knownTypes.get(i);
            Stu3DataType value = parseJsonValue(json, propertyName, typeName);

            if (value != null) {
                values.addNonNull(value);
                // Unlike the XML path, this records the full key, so the error reads, for example,
                // "valueQuantity and valueString are populated."
                typesFound.add(propertyName + typeName);
            }
        }

        if (DataList.isNullOrEmpty(values)) {
            return null;
        }

        if (DataList.isSingle(values)) {
            return (Stu3DataType)values.getFirst();
        }

        String typeList = DataList.join((Collection)typesFound, " and ");
        throw new InvalidResourceException(typeList + " are populated. Only one of these fields should be populated.");
    }

    public static Stu3DataType parseJsonValue(
        JsonObject json,
        String propertyName,
        String typeName
    )
        throws ParseException, InvalidResourceException
    {
        String childName = propertyName + typeName;
        // getRaw detects the key whatever its JSON kind, including the bare strings, numbers and
        // booleans that primitives use.
        Object node = json.getRaw(childName);

        if (node == null) {
            return null;
        }

        Stu3DataType value = createByTypeName(typeName);

        if (value == null) {
            return null;
        }

        // A primitive is read from the parent object under the full key, because its JSON value is
        // not an object; a complex type is read from its nested object.
        if (value instanceof Stu3PrimitiveType) {
            Stu3PrimitiveType primitive = (Stu3PrimitiveType)value;
            primitive.loadFromJson(json, childName);
            return primitive;
        } else {
            value.fromJsonTree(json.getObject(childName));
            return value;
        }
    }

    /** The object under key read into a new instance of type, or null when key is absent. */
    public static Stu3DataType readJsonChild(JsonObject json, String key, Class type)
        throws ParseException, InvalidResourceException
    {
        JsonObject node = json.getObject(key);
        if (node == null) {
            return null;
        }
        // newObject builds the instance from the class, so type must be a Stu3DataType subclass
        // that newObject can create.
        Stu3DataType value = (Stu3DataType) newObject(type);
        value.fromJsonTree(node);
        return value;
    }

    /** Each object of the array under key read into a new instance of type; null when key is absent. */
    public static DataList readJsonList(JsonObject json, String key, Class type)
        throws ParseException, InvalidResourceException
    {
        JsonArray array = json.getArrayOr(key, false);
        if (array == null) {
            return null;
        }
        DataList list = new DataList();
        for (int i = 0; i < array.size(); i++) {
            Stu3DataType value = (Stu3DataType) newObject(type);
            value.fromJsonTree((JsonObject) array.get(i));
            list.add(value);
        }
        return list;
    }

    /** The child named name read into a new instance of type, or null when there is none. */
    public static Stu3DataType readXmlChild(XmlTag xml, String name, Class type)
        throws ParseException, InvalidResourceException
    {
        XmlTag child = xml.getSingleChildByName(name);
        if (child == null) {
            return null;
        }
        Stu3DataType value = (Stu3DataType) newObject(type);
        value.readFromElement(child);
        return value;
    }

    /** Each child named name read into a new instance of type; null when there is none. */
    public static DataList readXmlList(XmlTag xml, String name, Class type)
        throws ParseException, InvalidResourceException
    {
        DataList children = xml.getChildrenByName(name);
        // An element with no matching children gives null, not an empty list.
        if (DataList.isNullOrEmpty(children)) {
            return null;
        }
        DataList list = new DataList();
        for (int i = 0; i < children.size(); i++) {
            // A fresh instance is made for each child, so list items never share state.
            Stu3DataType value = (Stu3DataType) newObject(type);
            value.readFromElement((XmlTag) children.get(i));
            list.add(value);
        }
        return list;
    }
}
