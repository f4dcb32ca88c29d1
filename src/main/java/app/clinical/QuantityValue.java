/*
 * Holds a decimal amount with optional unit, system and code strings, and moves it between JSON
 * objects and XML elements. The static factories make a fresh instance and fill it through
 * fromJsonTree or readFromElement. The child variants first look up a named child and return null
 * when it is absent. The XML path handles the superclass part before the four fields, while the
 * JSON path handles only these fields. buildTypeRegistry reads the amount as a whole number of
 * days when system and code allow it.
 */
package app.clinical;

import java.math.BigDecimal;
import java.text.ParseException;

public class QuantityValue extends Stu3DataType
{
    private BigDecimal value = null;
    private String unit = null;
    private String system = null;
    private String code = null;


    public static QuantityValue fromJson(JsonObject json)
    {
        QuantityValue s = new QuantityValue();
        s.fromJsonTree(json);
        return s;
    }


    public static QuantityValue fromJsonChild(JsonObject objectBag, String name)
    {
        // Casting the raw child means a child that is present but is not a JSON object fails with
        // ClassCastException; an absent child gives null rather than an empty quantity.
        JsonObject j = (JsonObject)(objectBag.getRaw(name));
        if(j==null)
        {
            return null;
        }
        else
        {
            return fromJson(j);
        }
    }


    @Override
    public JsonObject toJsonValue()
    {
        JsonObject result = new JsonObject();
        // Only value goes through putValue; the three strings use putIfNotNull.
        result.putValue("value", value);
        result.putIfNotNull("unit", unit);
        result.putIfNotNull("system", system);
        result.putIfNotNull("code", code);
        return result;
    }


    @Override
    public void fromJsonTree(JsonObject propertyBag)
    {
        value = propertyBag.getBigDecimal("value");
        unit = propertyBag.getString("unit");
        system = propertyBag.getString("system");
        code = propertyBag.getString("code");
    }

    @Override
    public XmlTag getChild(String name)
    {
        XmlTag element = super.getChild(name);
        // Each field becomes a child element carrying a value attribute, mirroring readFromElement
        // below. The decimal has its own writer, while the strings use the if-not-blank form.
        element.setChildDecimalAttribute("value", "value", value);
        element.setChildAttributeIfNotBlank("unit", "value", unit);
        element.setChildAttributeIfNotBlank("system", "value", system);
        element.setChildAttributeIfNotBlank("code", "value", code);
        return element;
    }

    @Override
    public void readFromElement(XmlTag propertyMap) throws ParseException, InvalidResourceException
    {
        super.readFromElement(propertyMap);
        value = XmlTag.getChildDecimalAttribute(propertyMap, "value", "value");
        unit = XmlTag.getChildAttribute(propertyMap, "unit", "value");
        system = XmlTag.getChildAttribute(propertyMap, "system", "value");
        code = XmlTag.getChildAttribute(propertyMap, "code", "value");
    }

    public static QuantityValue fromXml(XmlTag element) throws ParseException, InvalidResourceException
    {
        QuantityValue s = new QuantityValue();
        s.readFromElement(element);
        return s;
    }

    public static QuantityValue fromXmlChild(XmlTag parent, String name) throws ParseException, InvalidResourceException
    {
        XmlTag element = parent.getSingleChildByName(name);
        if(element==null)
        {
            return null;
        }
        else
        {
            return fromXml(element);
        }
    }


    /**
     * Returns null; none of the stored fields are checked.
     */
    @Override
    public ValidationOutcome validate() {
        return null;
    }

    public void setValueFloat(float value)
    {
        // Going through Float.toString keeps the short decimal form: 0.1f becomes 0.1, whereas new
        // BigDecimal on the same float widened to double would give 0.100000001490116119384765625.
        this.value = new BigDecimal(Float.toString(value));
    }

    /**
     * Returns the amount truncated to an int only when system equals the units-of-measure URI
     * tested below and code is exactly d, and -1 otherwise, with a debug log naming which check
     * failed. Example: value 3.7 with code d gives 3, and the same value with code wk gives -1.
     * The system test runs first, so a wrong system is the one reported even when code is also
     * wrong.
     */
    public int buildTypeRegistry()
    {
        if (system != null && system.equals("http://unitsofmeasure.org")) {
            if (code != null && code.equals("d")) {
                return value.intValue();
            } else {
                Log.debug("Trying to calculate days duration but code is not set to d");
                return -1;
            }
        }
        else
        {
            Log.debug("Trying to calculate days duration but system is not set to http://unitsofmeasure.org");
            return -1;
        }
    }

    public BigDecimal buildReverseRegistry() {
        return value;
    }

    public void setValue(BigDecimal q) {
        this.value = q;
    }

    public String getCode() {
        return code;
    }

    public void createByTypeName(String code) {
        this.code = code;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getSystem() {
        return system;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    @Override
    public String typeName() {
        return "Quantity";
    }


}
