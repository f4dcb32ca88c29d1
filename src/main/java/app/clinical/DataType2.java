package app.clinical;

import java.text.ParseException;
import java.util.Collection;

/**
 * Base for data types that carry a list of extensions. A choice property is stored under the
 * property name plus typeName(), e.g. "value" + "Quantity" gives "valueQuantity".
 */
public abstract class DataType2 extends FhirDataType {
    /**
     * Starts empty so addExtension works on a new instance. The setters and parsers may replace
     * this list; getChild and getExtension cope with null.
     */
    private DataList extensions = new DataList();

    public abstract String typeName();

    /**
     * Writes nothing for a null value. Date, date-time and Instant are tested before
     * PrimitiveType2, so they are written as formatted text. Other primitives write their bare
     * JSON value, and complex types write a nested object.
     */
    public static void writeJsonField(JsonObject json, DataType2 value, String propertyName) {
        if (value == null) {
            return;
        }

        String typeName = value.typeName();
        String fullPropertyName = propertyName + typeName;

        if (value instanceof DateType2) {
            json.putStringIfNotEmpty(
                fullPropertyName,
                FhirDateFormat.formatDate(((DateType2)value).getValue())
            );
        } else if (value instanceof DateTimeType2) {
            json.putStringIfNotEmpty(
                fullPropertyName,
                FhirDateFormat.formatDateTime(((DateTimeType2)value).getValue())
            );
        } else if (value instanceof Instant) {
            json.putStringIfNotEmpty(fullPropertyName, FhirDateFormat.formatDateTime(((Instant)value).getValue()));
        } else if (value instanceof PrimitiveType2) {
            json.putValue(fullPropertyName, ((PrimitiveType2)value).getJsonValue());
        } else {
            json.putConvertible(fullPropertyName, value);
        }
    }

    /**
     * XML counterpart of writeJsonField. Dates go into the "value" attribute of a child named by
     * the full property name, e.g. <valueDateTime value="..."/>. Every other type is added as a
     * child element.
     */
    public static void writeXmlField(XmlTag parent, DataType2 value, String propertyName) {
        if (value == null) {
            return;
        }

        String typeName = value.typeName();
        String fullPropertyName = propertyName + typeName;

        if (value instanceof DateType2) {
            parent.setChildAttributeIfNotBlank(
                fullPropertyName,
                "value",
                FhirDateFormat.formatDate(((DateType2)value).getValue())
            );
        } else if (value instanceof DateTimeType2) {
            parent.setChildAttributeIfNotBlank(
                fullPropertyName,
                "value",
                FhirDateFormat.formatDateTime(((DateTimeType2)value).getValue())
            );
        } else if (value instanceof Instant) {
            parent.setChildAttributeIfNotBlank(
                fullPropertyName,
                "value",
                FhirDateFormat.formatDateTime(((Instant)value).getValue())
            );
        } else if (value instanceof PrimitiveType2) {
            parent.addChildFromAdapter(fullPropertyName, value);
        } else {
            parent.addChildFromAdapter(fullPropertyName, value);
        }
    }

    /**
     * Writes "extension" only when there is at least one, so a type with no extensions yields an
     * empty object. Subclasses that call super add their own keys to this object.
     */
    @Override
    public JsonObject toJsonValue() {
        JsonObject json = new JsonObject();

        if (!DataList.isNullOrEmpty(this.extensions)) {
            json.putConvertibleList("extension", this.extensions);
        }

        return json;
    }

    @Override
    public void fromJsonTree(JsonObject json)
        throws ParseException, InvalidResourceException
    {
        // Replaces the whole list rather than appending to it.
        this.extensions = Extension3.listFromJson(json);
    }

    /**
     * Subclasses that call this append their fields after the extensions, so extensions come first
     * in the element. Every list entry must be an Extension3.
     */
    @Override
    public XmlTag getChild(String title) {
        XmlTag node = new XmlTag(title);

        if (this.extensions != null) {
            int count = this.extensions.size();

            for (int i = 0; i < count; i++) {
                Extension3 extension = (Extension3)this.extensions.get(i);
                node.addChild(extension.getChild("extension"));
            }
        }

        return node;
    }

    @Override
    public void readFromElement(XmlTag node)
        throws ParseException, InvalidResourceException
    {
        this.extensions = Extension3.listFromXml(node);
    }

    public void addExtension(Extension3 value) {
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

    /**
     * Returns the first extension whose URL equals the argument, or null. A null argument matches
     * nothing. Each stored extension must have a URL.
     */
    public Extension3 getExtension(String url) {
        if (this.extensions != null) {
            int count = this.extensions.size();

            for (int i = 0; i < count; i++) {
                Extension3 extension = (Extension3)this.extensions.get(i);
                if (extension.getUrl().equals(url)) {
                    return extension;
                }
            }
        }

        return null;
    }

    /**
     * At most one of propertyName + each known type may be present. None yields null. Two or more
     * throw, naming bare type names, e.g. "Quantity and Range are populated...".
     */
    public static DataType2 parseXmlChoice(
        XmlTag node,
        String propertyName,
        DataList knownTypes
    )
        throws ParseException, InvalidResourceException
    {
        DataList values = new DataList();
        DataList typesFound = new DataList();

        for (int i = 0; i < knownTypes.size(); i++) {
            String typeName = (String)knownTypes.get(i);
            DataType2 value = parseXmlValue(node, propertyName, typeName);

            if (value != null) {
                values.addNonNull(value);
                typesFound.add(typeName);
            }
        }

        if (DataList.isNullOrEmpty(values)) {
            return null;
        }

        if (DataList.isSingle(values)) {
            return (DataType2)values.getFirst();
        }

        String typeList = DataList.join((Collection)typesFound, " and ");
        throw new InvalidResourceException(typeList + " are populated. Only one of these fields should be populated.");
    }

    /**
     * Returns null when no child named propertyName + typeName exists or the type is unhandled.
     * The child is looked up before the type is resolved, so an unhandled type is logged only when
     * data for it is present.
     */
    public static DataType2 parseXmlValue(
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

        DataType2 value = createByTypeName(typeName);

        if (value == null) {
            return null;
        }

        value.readFromElement((XmlTag)nodes.getSingle());
        return value;
    }

    /**
     * Type names match case-sensitively, and each call returns a new empty instance. An unhandled
     * name is logged at debug level and yields null, so that property reads as absent rather than
     * failing.
     */
    private static DataType2 createByTypeName(String typeName) {
        if (typeName.equals("CodeableConcept")) {
            return new CodeableConceptValue();
        } else if (typeName.equals("Quantity")) {
            return new Quantity2();
        } else if (typeName.equals("DateTime")) {
            return new DateTimeType2();
        } else if (typeName.equals("Range")) {
            return new RangeValue();
        } else if (typeName.equals("Period")) {
            return new Period3();
        } else if (typeName.equals("Ratio")) {
            return new RatioValue();
        } else if (typeName.equals("Boolean")) {
            return new BooleanValue();
        } else if (typeName.equals("Code")) {
            return new CodeValue2();
        } else if (typeName.equals("Coding")) {
            return new CodingValue();
        } else if (typeName.equals("Date")) {
            return new DateType2();
        } else if (typeName.equals("Id")) {
            return new Id();
        } else if (typeName.equals("Identifier")) {
            return new Identifier4();
        } else if (typeName.equals("Instant")) {
            return new Instant();
        } else if (typeName.equals("Integer")) {
            return new IntegerType2();
        } else if (typeName.equals("PositiveInt")) {
            return new PositiveInt();
        } else if (typeName.equals("Reference")) {
            return new ReferenceValue();
        } else if (typeName.equals("String")) {
            return new StringValue();
        } else if (typeName.equals("UnsignedInt")) {
            return new UnsignedIntValue();
        } else if (typeName.equals("HumanName")) {
            return new HumanName3();
        } else {
            Log.debug("Unhandled data type name: [" + typeName + "]. Need to implement this.");
            return null;
        }
    }

    /**
     * Same rules as parseXmlChoice, but the error names full property names, e.g. "valueQuantity
     * and valueRange are populated...".
     */
    public static DataType2 parseJsonChoice(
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
            DataType2 value = parseJsonValue(json, propertyName, typeName);

            if (value != null) {
                values.addNonNull(value);
                typesFound.add(propertyName + typeName);
            }
        }

        if (DataList.isNullOrEmpty(values)) {
            return null;
        }

        if (DataList.isSingle(values)) {
            return (DataType2)values.getFirst();
        }

        String typeList = DataList.join((Collection)typesFound, " and ");
        throw new InvalidResourceException(typeList + " are populated. Only one of these fields should be populated.");
    }

    public static DataType2 parseJsonValue(
        JsonObject json,
        String propertyName,
        String typeName
    )
        throws ParseException, InvalidResourceException
    {
        String childName = propertyName + typeName;
        Object node = json.getRaw(childName);

        if (node == null) {
            return null;
        }

        DataType2 value = createByTypeName(typeName);

        if (value == null) {
            return null;
        }

        // A primitive's JSON value is a bare scalar, so it is read from the parent object by key.
        // A complex type reads its own nested object.
        if (value instanceof PrimitiveType2) {
            PrimitiveType2 primitive = (PrimitiveType2)value;
            primitive.loadFromJson(json, childName);
            return primitive;
        } else {
            value.fromJsonTree(json.getObject(childName));
            return value;
        }
    }

    /** The object under key read into a new instance of type, or null when key is absent. */
    public static DataType2 readJsonChild(JsonObject json, String key, Class type)
        throws ParseException, InvalidResourceException
    {
        JsonObject node = json.getObject(key);
        if (node == null) {
            return null;
        }
        DataType2 value = (DataType2) newObject(type);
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
            DataType2 value = (DataType2) newObject(type);
            value.fromJsonTree((JsonObject) array.get(i));
            list.add(value);
        }
        return list;
    }

    /** The child named name read into a new instance of type, or null when there is none. */
    public static DataType2 readXmlChild(XmlTag xml, String name, Class type)
        throws ParseException, InvalidResourceException
    {
        XmlTag child = xml.getSingleChildByName(name);
        if (child == null) {
            return null;
        }
        DataType2 value = (DataType2) newObject(type);
        value.readFromElement(child);
        return value;
    }

    /** Each child named name read into a new instance of type; null when there is none. */
    public static DataList readXmlList(XmlTag xml, String name, Class type)
        throws ParseException, InvalidResourceException
    {
        DataList children = xml.getChildrenByName(name);
        if (DataList.isNullOrEmpty(children)) {
            return null;
        }
        DataList list = new DataList();
        for (int i = 0; i < children.size(); i++) {
            DataType2 value = (DataType2) newObject(type);
            value.readFromElement((XmlTag) children.get(i));
            list.add(value);
        }
        return list;
    }
}
