/*
 * Holds a coded concept, a list of Coding entries plus free text, and converts it to and from
 * JSON. fromNode and fromNodeNamed build instances through fromJsonTree, and findCode searches the
 * parsed codings by system.
 */
package app.clinical;

public class CodeableConcept
    extends ComplexDataType
{
    private DataList coding = new DataList();
    private String text = null;

    public CodeableConcept()
    {
    }

    public static CodeableConcept
        fromNodeNamed(JsonObject parent, String name)
    {
        JsonObject code = (JsonObject)parent.getRaw(name);
        if (code == null)
            return null;
        return fromNode(code);
    }

    public static CodeableConcept fromNode(JsonObject node)
    {
        CodeableConcept result = new CodeableConcept();
        result.fromJsonTree(node);
        return result;
    }

    @Override
    public JsonObject toJsonValue()
    {
        JsonObject result = new JsonObject();
        result.putConvertibleList("coding", coding);
        result.putStringIfNotEmpty("text", text);
        return result;
    }

    @Override
    public void fromJsonTree(JsonObject node)
    {
        // Replaces the initial empty list; readCodings yields null when the node has no coding
        // array, and findCode allows for that.
        coding = Coding.readCodings(node, "coding");
        text = node.getString("text");
    }

    @Override
    public ValidationOutcome validate()
    {
        return null;
    }

    /* Look for a coding with the specified coding system and
       return the code.  Returns null if not found. */
    public String findCode(String codingSystem)
    {
        if (coding == null)
            return null;
        // Returns the code of the first coding, in list order, whose system equals codingSystem.
        // Codings without a system are skipped, and a null codingSystem matches nothing. Example:
        // codings A:1, B:2, B:3 searched with B give 2.
        for (int i = 0; i < coding.size(); i++)
        {
            Coding ref = (Coding)coding.get(i);
            if (ref.getSystem() != null && ref.getSystem().equals(codingSystem))
                return ref.getCode();
        }
        return null;
    }

    public void addCoding(Coding c)
    {
        coding.add(c);
    }

    public DataList getCoding()
    {
        return coding;
    }

    public void setCoding(DataList coding)
    {
        this.coding = coding;
    }

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }
}
