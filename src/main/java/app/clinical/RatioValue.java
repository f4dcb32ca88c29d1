/*
 * Holds a numerator and a denominator as Stu3Quantity values and converts them to and from JSON
 * objects and XML elements. Each static factory creates an instance and fills it through
 * fromJsonTree or readFromElement. The child variants return null when the named child is absent.
 * The quantities are read through Stu3Quantity.fromJsonProperty and fromXmlProperty, whose checked
 * exceptions every reader here passes on. buildTypeRegistry returns the numerator and
 * buildReverseRegistry returns the denominator.
 */
package app.clinical;

import java.text.ParseException;

public class RatioValue  extends Stu3DataType
{
    private Stu3Quantity numerator = null;
    private Stu3Quantity denominator = null;

    public static RatioValue fromJsonChild(JsonObject objectBag, String childName) throws ParseException, InvalidResourceException {
        // A present child that is not a JSON object fails the cast with ClassCastException.
        JsonObject jsonAsset = (JsonObject) (objectBag.getRaw(childName));
        if (jsonAsset == null) {
            return null;
        } else {
            return fromJson(jsonAsset);
        }
    }

    public static RatioValue fromJson(JsonObject jsonAsset) throws ParseException, InvalidResourceException
    {
        RatioValue s = new RatioValue();
        s.fromJsonTree(jsonAsset);
        return s;
    }


    public static RatioValue fromXmlChild(XmlTag propertyMap, String childName) throws ParseException, InvalidResourceException
    {
        XmlTag element = propertyMap.getSingleChildByName(childName);
        if (element == null) {
            return null;
        } else {
            return fromXml(element);
        }
    }

    public static RatioValue fromXml(XmlTag element) throws ParseException, InvalidResourceException
    {
        RatioValue s = new RatioValue();
        s.readFromElement(element);
        return s;
    }
    @Override
    public String typeName() {
        return "Ratio";
    }

    /**
     * Logs a debug message and returns null instead of a value name.
     */
    @Override
    public String getValueName() {
        Log.debug("Not implemented");
        return null;
    }

    @Override
    public ValidationOutcome validate() {
        return null;
    }

    @Override
    public JsonObject toJsonValue() {
        JsonObject bag = new JsonObject();
        // Both quantities are passed to putValue even when unset.
        bag.putValue("numerator", numerator);
        bag.putValue("denominator", denominator);
        return bag;
    }


    @Override
    public void fromJsonTree(JsonObject objectBag) throws ParseException, InvalidResourceException
    {
        numerator = Stu3Quantity.fromJsonProperty(objectBag, "numerator");
        denominator = Stu3Quantity.fromJsonProperty(objectBag, "denominator");
    }

    @Override
    public XmlTag getChild(String name)
    {
        XmlTag element = super.getChild(name);
        element.addChildFromAdapter("numerator", numerator);
        element.addChildFromAdapter("denominator", denominator);
        return element;
    }

    @Override
    public void readFromElement(XmlTag propertyMap) throws ParseException, InvalidResourceException
    {
        // Superclass content is read first, matching getChild, which builds on super.getChild
        // before adding the two quantities.
        super.readFromElement(propertyMap);
        numerator = Stu3Quantity.fromXmlProperty(propertyMap, "numerator");
        denominator = Stu3Quantity.fromXmlProperty(propertyMap, "denominator");
    }

    public Stu3Quantity buildTypeRegistry()
    {
        return numerator;
    }

    public void setNumerator(Stu3Quantity q)
    {
        numerator = q;
    }

    public Stu3Quantity buildReverseRegistry()
    {
        return denominator;
    }

    public void setDenominator(Stu3Quantity q)
    {
        denominator = q;
    }
}
