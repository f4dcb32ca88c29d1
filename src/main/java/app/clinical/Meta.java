package app.clinical;

/**
 * Resource metadata: a version id and a list of profile URIs.
 */
public class Meta extends DataElement
{
    private String versionId = null;

    /**
     * Starts as an empty list so that addProfile works on a new Meta. fromJsonTree replaces the
     * whole list, so profiles added earlier are lost.
     */
    private DataList profile = new DataList();

    public Meta()
    {

    }

    /**
     * Creates a Meta whose only profile is profName, with no version id.
     */
    public static Meta fromProfile(String profName)
    {
        Meta ret = new Meta();
        ret.addProfile(profName);
        return ret;
    }

    public static Meta parseNamed(JsonObject json, String name)
    {
        JsonObject node = (JsonObject) json.getRaw(name);

        if (node == null)
            return null;

        Meta ret = new Meta();
        ret.fromJsonTree(node);
        return ret;
    }

    @Override
    public void fromJsonTree(JsonObject json)
    {
        profile = json.getArray("profile");
        versionId = json.getString("versionId");
    }

    @Override
    public JsonObject toJsonValue()
    {
        JsonObject node = new JsonObject();
        node.putStringList("profile",profile);
        node.putStringIfNotEmpty("versionId",versionId);

        return node;
    }

    @Override
    public OperationOutcome2 validate()
    {
        return null;
    }

    public void addProfile(String uri)
    {
        profile.add(uri);
    }

    public DataList getProfile()
    {
        return profile;
    }

    public void setProfile(DataList profile)
    {
        this.profile = profile;
    }

    public String getVersionId()
    {
        return this.versionId;
    }

    public void setVersionId(String versionId)
    {
        this.versionId = versionId;
    }
}
