/*
 * HumanName holds the parts of a person's name as string lists (prefixes, given names, family
 * names and suffixes), together with a NameUse and an optional Period. The static parse methods
 * build instances from JSON objects. parseNamed returns null for a missing key, and parseList
 * returns an empty list for a missing array. toJsonValue and fromJsonTree map each field to a JSON
 * key of the same name.
 */
package app.clinical;

public class HumanName extends DataElement
{
    private DataList prefix = null;
    private DataList given = null;
    private DataList family = null;
    private DataList suffix = null;
    private NameUse use = null;
    private Period period = null;

    public HumanName()
    {
        super();
    }

    /**
     * Parse a HumanName inside @param json with a node named @param name. Return null if @param name does not
     * exist.
     */
    public static HumanName parseNamed(JsonObject json, String name) throws InvalidResourceException
    {
        // The cast requires the named node, when present, to be a JSON object.
        JsonObject node = (JsonObject) json.getRaw(name);

        if (node == null)
            return null;

        return HumanName.parse(node);
    }

    /**
     * Parse a HumanName from @param json
     */
    public static HumanName parse(JsonObject json) throws InvalidResourceException
    {
        HumanName ret = new HumanName();
        ret.fromJsonTree(json);
        return ret;
    }

    public static DataList parseList(JsonObject json, String name) throws InvalidResourceException
    {
        DataList ret = new DataList();
        JsonArray array = json.getArray(name);

        if (array == null)
            return ret;

        int len = array.size();

        // Each array entry is cast to JsonObject, so every entry must be an object.
        for (int i = 0; i < len; i++)
            ret.add(parse((JsonObject) array.get(i)));

        return ret;
    }

    @Override
    public JsonObject toJsonValue()
    {
        JsonObject node = new JsonObject();

        node.putStringList("prefix",prefix);
        node.putStringList("given",given);
        node.putStringList("family",family);
        node.putStringList("suffix",suffix);

        // Written as the enum constant's name, which is exactly the spelling NameUse.valueOf
        // accepts when the name is read back.
        if (use != null)
            node.putStringIfNotEmpty("use",use.name());

        node.putConvertible("period",period);
        return node;
    }

    @Override
    public void fromJsonTree(JsonObject json) throws InvalidResourceException
    {
        prefix = json.getArray("prefix");
        given = json.getArray("given");
        family = json.getArray("family");
        suffix = json.getArray("suffix");

        String str = json.getString("use");
        // A blank or missing use leaves the field as it was. A non-blank value must match a
        // NameUse constant name exactly, case included, or valueOf throws
        // IllegalArgumentException.
        if (!StringUtils.isBlank(str))
            use = NameUse.valueOf(str);

        period = Period.parseNamed(json,"period");
    }

    @Override
    public ValidationOutcome validate()
    {
        ValidationOutcome t;
        // Only the period is validated; the name lists and use are not.
        t = validateElement(period);
        if (t != null) return t;
        return null;
    }

    public DataList getPrefix()
    {
        return prefix;
    }

    public void setPrefix(DataList prefix)
    {
        this.prefix = prefix;
    }

    public DataList getGiven()
    {
        return given;
    }

    public void setGiven(DataList given)
    {
        this.given = given;
    }

    public DataList getFamily()
    {
        return family;
    }

    public void setFamily(DataList family)
    {
        this.family = family;
    }

    public DataList getSuffix()
    {
        return suffix;
    }

    public void setSuffix(DataList suffix)
    {
        this.suffix = suffix;
    }

    public NameUse getUse()
    {
        return use;
    }

    public void setUse(NameUse use)
    {
        this.use = use;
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
