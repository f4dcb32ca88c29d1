/*
 * Holds an optional low and high bound, each stored as a QuantityValue and read or written through
 * that class's child helpers under the names low and high. Static factories create an instance and
 * fill it from JSON or XML. The child variants return null when the named child is missing.
 * buildTypeRegistry returns low and buildReverseRegistry returns high, and no ordering between the
 * two is checked.
 */
package app.clinical;

import java.text.ParseException;

public class RangeValue  extends Stu3DataType
{
    private QuantityValue low = null;
    private QuantityValue high = null;

    public static RangeValue fromJsonChild(JsonObject parent, String child)
    {
        JsonObject a = (JsonObject)(parent.getRaw(child));
        if(a==null)
        {
            return null;
        }
        else
        {
            return fromJson(a);
        }
    }

    public static RangeValue fromJson(JsonObject json)
    {
        RangeValue s = new RangeValue();
        s.fromJsonTree(json);
        return s;
    }

    public static RangeValue fromXmlChild(XmlTag parent, String child) throws ParseException, InvalidResourceException
    {
        XmlTag found = parent.getSingleChildByName(child);
        if(found==null)
        {
            return null;
        }
        else
        {
            return fromXml(found);
        }
    }

    public static RangeValue fromXml(XmlTag element) throws ParseException, InvalidResourceException
    {
        RangeValue s = new RangeValue();
        s.readFromElement(element);
        return s;
    }

    @Override
    public String getValueName() {
        return "valueRange";
    }

    @Override
    public ValidationOutcome validate() {
        // Returns null; the bounds are not validated.
        return null;
    }

    @Override
    public JsonObject toJsonValue() {
        JsonObject json = new JsonObject();
        // Both bounds are passed to putValue even when unset. Reading back goes through
        // QuantityValue.fromJsonChild, which yields null for an absent key.
        json.putValue("low", low);
        json.putValue("high", high);
        return json;
    }

    @Override
    public void fromJsonTree(JsonObject objectBag)
    {
        low = QuantityValue.fromJsonChild(objectBag, "low");
        high = QuantityValue.fromJsonChild(objectBag, "high");
    }

    @Override
    public XmlTag getChild(String name)
    {
        XmlTag element = super.getChild(name);
        element.addChildFromAdapter("low", low);
        element.addChildFromAdapter("high", high);
        return element;
    }

    @Override
    public void readFromElement(XmlTag propertyMap) throws ParseException, InvalidResourceException
    {
        // The superclass part is read before the bounds, matching getChild, which starts from
        // super.getChild before adding low and high.
        super.readFromElement(propertyMap);
        low = QuantityValue.fromXmlChild(propertyMap, "low");
        high = QuantityValue.fromXmlChild(propertyMap, "high");
    }

    public QuantityValue buildTypeRegistry()
    {
        return low;
    }

    public void setLow(QuantityValue q)
    {
        low = q;
    }

    public QuantityValue buildReverseRegistry()
    {
        return high;
    }

    public void setHigh(QuantityValue q)
    {
        high = q;
    }


    @Override
    public String typeName() {
        return "Range";
    }
}
