/*
 * Holds an identifier value with an optional system and use, both enum constants that are written
 * to JSON by their names and read back with valueOf. Because the constructor is private, callers
 * outside the class can only obtain an instance through create, fromNode or readIdentifiers. The
 * last two fill the instance from JSON through fromJsonTree.
 */
package app.clinical;

public class Identifier
    extends ComplexDataType
{
    private ContactPointSystem2 system = null;
    private String value = null;
    private ContactPointUse use = null;

    private Identifier()
    {
    }

    public static Identifier create()
    {
        return new Identifier();
    }

    public static Identifier fromNode(JsonObject node)
    {
        Identifier result = new Identifier();
        result.fromJsonTree(node);
        return result;
    }

    public static DataList readIdentifiers(JsonObject parent,
                                           String name)
    {
        JsonArray array = parent.getArray(name);
        // Returns null when the named array is absent; otherwise returns one Identifier per
        // element, in order, and each element must be a JSON object.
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
        if (system != null)
            result.putStringIfNotEmpty("system", system.name());
        if (use != null)
            result.putStringIfNotEmpty("use", use.name());
        result.putStringIfNotEmpty("value", value);
        return result;
    }

    @Override
    public void fromJsonTree(JsonObject node)
    {
        // Blank text leaves the field as it was; non-blank text must match a constant name
        // exactly, or valueOf throws IllegalArgumentException.
        String text = node.getString("system");
        if (!StringUtils.isBlank(text))
            system = ContactPointSystem2.valueOf(text);
        text = node.getString("use");
        if (!StringUtils.isBlank(text))
            use = ContactPointUse.valueOf(text);
        value = node.getString("value");
    }

    @Override
    public ValidationOutcome validate()
    {
        // Imposes no rules, so any identifier is accepted.
        return null;
    }

    public ContactPointSystem2 getSystem()
    {
        return system;
    }

    public void setSystem(ContactPointSystem2 system)
    {
        this.system = system;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public ContactPointUse getUse()
    {
        return use;
    }

    public void setUse(ContactPointUse use)
    {
        this.use = use;
    }
}
