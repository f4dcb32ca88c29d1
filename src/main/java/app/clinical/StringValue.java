/*
 * Wraps a single string and moves it between JSON, keyed by getValueName, and XML, where it sits
 * in the value attribute of an element named by the caller. loadFromJson instead reads from a
 * property name the caller passes, and getRawValue exposes the plain string.
 */
package app.clinical;

public class StringValue extends Stu3PrimitiveType
{
    private String value = null;

   public static StringValue createByTypeName(String name)
   {
       StringValue s = new StringValue();
       s.value = name;
       return s;
   }

    @Override
    public JsonObject toJsonValue()
    {
        JsonObject result = new JsonObject();
        // The key comes from getValueName, which fromJsonTree also uses, so reading and writing
        // share one key.
        result.putIfNotNull(getValueName(), value);
        return result;
    }

    @Override
    public void fromJsonTree(JsonObject propertyBag)
    {
        value = propertyBag.getString(getValueName());
    }


    @Override
    public void loadFromJson(JsonObject objectBag, String propertyName)
    {
        this.value = objectBag.getString(propertyName);
    }

    @Override
    public XmlTag getChild(String name)
    {
        XmlTag element = new XmlTag(name);
        // The string is set as the element's own value attribute, not as a child element as in the
        // composite types.
        element.setAttribute("value", value);
        return element;
    }

    @Override
    public void readFromElement(XmlTag propertyMap) {
        this.value = propertyMap.getAttribute("value");
    }

    @Override
    public String getValueName()
    {
        return "valueString";
    }


    @Override
    public ValidationOutcome validate() {
        return null;
    }

    public static StringValue fromJson(JsonObject json)
    {
        StringValue s = new StringValue();
        s.fromJsonTree(json);
        return s;
    }

    public static StringValue fromXml(XmlTag element)
    {
        StringValue s = new StringValue();
        s.readFromElement(element);
        return s;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }


    @Override
    public String typeName()
    {
        return "String";
    }

    @Override
    public Object getRawValue()
    {
        return getValue();
    }
}
