/*
 * Holds one code with its system, version and display text, and maps these four strings directly
 * to and from JSON keys of the same names. Instances come from fromNode, fromNodeNamed or
 * readCodings, which each fill a fresh object through fromJsonTree. validate imposes no rules.
 */
package app.clinical;

public class Coding
    extends ComplexDataType
{
    private String system = null;
    private String version = null;
    private String code = null;
    private String display = null;

    public Coding()
    {
    }

    public static Coding fromNode(JsonObject node)
    {
        Coding result = new Coding();
        result.fromJsonTree(node);
        return result;
    }

    public static DataList readCodings(JsonObject parent,
                                       String name)
    {
        DataList result = new DataList();
        JsonArray array = parent.getArray(name);
        // The result list is built before this check, but an absent array returns null rather than
        // that empty list. Each element must be a JSON object.
        if (array == null)
            return null;
        for (int i = 0; i < array.size(); i++)
        {
            JsonObject codingNode = (JsonObject)array.get(i);
            result.add(fromNode(codingNode));
        }
        return result;
    }

    public static Coding
        fromNodeNamed(JsonObject parent, String name)
    {
        // Returns null when nothing is stored under name; a non-object value fails the cast.
        JsonObject code = (JsonObject)parent.getRaw(name);
        if (code == null)
            return null;
        return fromNode(code);
    }

    @Override
    public JsonObject toJsonValue()
    {
        JsonObject result = new JsonObject();
        result.putStringIfNotEmpty("system", system);
        result.putStringIfNotEmpty("version", version);
        result.putStringIfNotEmpty("code", code);
        result.putStringIfNotEmpty("display", display);
        return result;
    }

    @Override
    public void fromJsonTree(JsonObject node)
    {
        // Every field is overwritten, so a key missing from the node sets its field to whatever
        // getString returns for it.
        system = node.getString("system");
        version = node.getString("version");
        code = node.getString("code");
        display = node.getString("display");
    }

    @Override
    public ValidationOutcome validate()
    {
        return null;
    }

    public String getSystem()
    {
        return system;
    }

    public void setSystem(String system)
    {
        this.system = system;
    }

    public String getVersion()
    {
        return version;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }

    public String getCode()
    {
        return code;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public String getDisplay()
    {
        return display;
    }

    public void setDisplay(String display)
    {
        this.display = display;
    }
}
