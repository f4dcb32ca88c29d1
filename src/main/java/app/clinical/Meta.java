/*
 * Meta carries a resource's version id, a list of profile strings and a last-updated date. It can
 * be started from a single profile and is read and written as JSON under "versionId", "profile"
 * and "lastUpdated". It is also read and written in a binary form through readFields and
 * writeFields.
 */
package app.clinical;

public class Meta extends DataElement
{
    private String versionId = null;

    /**
     * Starts as an empty list so addProfile can append; fromJsonTree and setProfile replace the
     * list.
     */
    private DataList profile = new DataList();

    private FuzzyDate lastUpdated = null;

    public Meta()
    {

    }

    public static Meta fromProfile(String profName)
    {
        Meta ret = new Meta();
        ret.addProfile(profName);
        return ret;
    }

    /** Same as fromProfile: resources name their tag by its profile. */
    public static Meta fromTag(String tagName)
    {
        return fromProfile(tagName);
    }

    public static Meta parseNamed(JsonObject json, String name) throws InvalidResourceException
    {
        JsonObject node = (JsonObject) json.getRaw(name);

        // Returns null when the named node is absent, so a resource without "meta" keeps a null
        // meta.
        if (node == null)
            return null;

        Meta ret = new Meta();
        ret.fromJsonTree(node);
        return ret;
    }

    @Override
    public void fromJsonTree(JsonObject json) throws InvalidResourceException
    {
        profile = json.getArray("profile");
        versionId = json.getString("versionId");
        lastUpdated = parseDateTime("lastUpdated", json);
    }

    @Override
    public JsonObject toJsonValue()
    {
        JsonObject node = new JsonObject();
        node.putStringList("profile",profile);
        node.putStringIfNotEmpty("versionId",versionId);
        putDateTime("lastUpdated", lastUpdated, node);

        return node;
    }

    @Override
    public ValidationOutcome validate()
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

    public FuzzyDate getLastUpdated()
    {
        return this.lastUpdated;
    }

    public void setLastUpdated(FuzzyDate lastUpdated)
    {
        this.lastUpdated = lastUpdated;
    }

    /** Binary form: versionId, profile, lastUpdated. */
    @Override
    public void readFields(java.io.DataInput in) throws java.io.IOException
    {
        versionId = readString(in);
        profile = readStringList(in);
        // A missing list in the binary form becomes an empty list, keeping profile non-null so
        // addProfile can append.
        if (profile == null)
            profile = new DataList();
        lastUpdated = readFuzzyDate(in);
    }

    @Override
    public void writeFields(java.io.DataOutput out) throws java.io.IOException
    {
        // The write order here must match readFields exactly; changing either side alone misreads
        // every later field.
        writeString(out, versionId);
        writeStringList(out, profile);
        writeValue(out, lastUpdated);
    }
}
