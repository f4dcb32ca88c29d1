/*
 * Holds a postal address and converts it to and from a JSON object, keeping use and type as enum
 * constants that are written by their names. Parsing goes through fromNode, which creates an
 * instance and fills it with fromJsonTree. toJsonValue writes the same keys back, and validate
 * checks only the period.
 */
package app.clinical;

public class Address
    extends ComplexDataType
{
    /**
     * Both enum fields stay null unless the JSON carries non-blank text for them, and toJsonValue
     * then omits their keys.
     */
    private AddressUse use = null;
    private AddressType type = null;
    private DataList lines = null;
    private String city = null;
    private String district = null;
    private String state = null;
    private String postalCode = null;
    private String country = null;
    private Period period = null;

    public Address()
    {
    }

    public static Address
        fromNodeNamed(JsonObject parent, String name)
        throws InvalidResourceException
    {
        // Returns null when the parent has no entry under name; a value present under that name
        // must be a JSON object, or the cast fails with ClassCastException.
        JsonObject code = (JsonObject)parent.getRaw(name);
        if (code == null)
            return null;
        return fromNode(code);
    }

    public static Address fromNode(JsonObject node)
        throws InvalidResourceException
    {
        Address result = new Address();
        result.fromJsonTree(node);
        return result;
    }

    public static DataList readLines(JsonObject node, String name)
        throws InvalidResourceException
    {
        // Builds one Address per element of the named array, in array order, through fromNode. It
        // returns null, not an empty list, when the array is absent, and every element must be a
        // JSON object.
        JsonArray array = node.getArray(name);
        if (array == null)
            return null;
        DataList result = new DataList();
        for (int i = 0; i < array.size(); i++)
        {
            JsonObject nameNode = (JsonObject)array.get(i);
            result.add(fromNode(nameNode));
        }
        return result;
    }

    @Override
    public JsonObject toJsonValue()
    {
        JsonObject result = new JsonObject();
        if (use != null)
            result.putStringIfNotEmpty("use", use.name());
        if (type != null)
            result.putStringIfNotEmpty("type", type.name());
        result.putStringList("line", lines);
        result.putStringIfNotEmpty("city", city);
        result.putStringIfNotEmpty("district", district);
        result.putStringIfNotEmpty("state", state);
        result.putStringIfNotEmpty("postalCode", postalCode);
        result.putStringIfNotEmpty("country", country);
        result.putConvertible("period", period);
        return result;
    }

    @Override
    public void fromJsonTree(JsonObject node)
        throws InvalidResourceException
    {
        // Blank or missing text leaves the field as it was, so a reused instance keeps its earlier
        // value. Otherwise the text must exactly match a constant name, the form toJsonValue
        // writes with name().
        String text = node.getString("use");
        if (!StringUtils.isBlank(text))
            use = AddressUse.valueOf(text);
        text = node.getString("type");
        if (!StringUtils.isBlank(text))
            type = AddressType.valueOf(text);
        // The line array is stored as getArray returns it and is written back through
        // putStringList.
        lines = node.getArray("line");
        city = node.getString("city");
        district = node.getString("district");
        state = node.getString("state");
        postalCode = node.getString("postalCode");
        country = node.getString("country");
        period = Period.parseNamed(node, "period");
    }

    @Override
    public ValidationOutcome validate()
    {
        // Only the period has nested rules, so its outcome is returned as is; null means valid.
        ValidationOutcome subOutcome = validateElement(period);
        if (subOutcome != null)
            return subOutcome;
        return null;
    }

    public AddressUse getUse()
    {
        return use;
    }

    public void setUse(AddressUse use)
    {
        this.use = use;
    }

    public AddressType getType()
    {
        return type;
    }

    public void setType(AddressType type)
    {
        this.type = type;
    }

    public DataList getLines()
    {
        return lines;
    }

    public void setLines(DataList lines)
    {
        this.lines = lines;
    }

    public String getCity()
    {
        return city;
    }

    public void setCity(String city)
    {
        this.city = city;
    }

    public String getDistrict()
    {
        return district;
    }

    public void setDistrict(String district)
    {
        this.district = district;
    }

    public String getState()
    {
        return state;
    }

    public void setState(String state)
    {
        this.state = state;
    }

    public String getPostalCode()
    {
        return postalCode;
    }

    public void setPostalCode(String postalCode)
    {
        this.postalCode = postalCode;
    }

    public String getCountry()
    {
        return country;
    }

    public void setCountry(String country)
    {
        this.country = country;
    }

    public Period getPeriod()
    {
        return period;
    }

    public void setPeriod(Period period)
    {
        this.period = period;
    }
}
