/*
 * Reference points at another resource through a "Type/id" string, with optional display text. It
 * can be built from a resource or from a ready string, or parsed from JSON. It is written back
 * under "reference" and "display".
 */
package app.clinical;

public class Reference extends DataElement
{
    private String reference = null;
    private String display = null;

    private Reference()
    {

    }

    public Reference(Resource resource)
    {
       // The display text stays null for references built this way.
       reference = buildReference(resource);
    }

    public Reference(String reference)
    {
        this.reference = reference;
    }

    public static DataList parseList(JsonObject json, String name)
    {
        DataList ret = new DataList();
        JsonArray array = (JsonArray) json.getRaw(name);

        // A missing array gives null rather than an empty list, so callers must check for null.
        if (array == null)
            return null;

        int len = array.size();

        for (int i = 0; i < len; i++)
            ret.add(Reference.parse((JsonObject) array.get(i)));

        return ret;
    }

    public static Reference parseNamed(JsonObject json, String name)
    {
        JsonObject node = (JsonObject) json.getRaw(name);

        if (node == null)
            return null;

        return Reference.parse(node);
    }

    public static Reference parse(JsonObject json)
    {
        Reference ret = new Reference();
        ret.fromJsonTree(json);
        return ret;
    }

    public static String buildReference(Resource resource) {
        StringBuilder builder = TempBuffers.borrowBuilder();
        // Joins the resource type name and id with a slash: a Patient whose id is "7" gives
        // "Patient/7". A null id is appended as the text "null".
        String typeName = resource.getResourceTypeName();
        String id = resource.getResourceId();
        builder.append(typeName);
        builder.append('/');
        builder.append(id);


        return TempBuffers.finishBuilder(builder);
    }

    @Override
    public JsonObject toJsonValue()
    {
        JsonObject node = new JsonObject();

        node.putStringIfNotEmpty("reference", reference);
        node.putStringIfNotEmpty("display", display);
        return node;
    }

    @Override
    public void fromJsonTree(JsonObject json)
    {
        reference = json.getString("reference");
        display = json.getString("display");
    }

    @Override
    public ValidationOutcome validate()
    {
        return null;
    }
}
