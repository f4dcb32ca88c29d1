/*
 * Bundle groups resources, each wrapped in a BundleEntry, under a BundleType that is set at
 * creation or read from JSON. A bundle starts empty through create or createOfType and is filled
 * with addResource, addResourceEntry or addEntry. It can also be filled by fromJsonTree, which
 * reads the base resource fields first, then "type" and the "entry" list. toJsonValue writes the
 * same keys back, and defaultValue reports the first problem it finds.
 */
package app.clinical;

import java.text.ParseException;

public class Bundle extends Resource
{
    /**
     * Indicates the purpose for the bundle
     */
    private BundleType type = null;

    /**
     * Starts as an empty list so the add methods can append at once; fromJsonTree replaces the
     * whole list with what it reads.
     */
    private DataList entries = new DataList();   // DataList<BundleEntry>

    private Bundle()
    {

    }

    public Bundle(String id)
    {
        super(id);
    }

    @Override
    public String getResourceTypeName()
    {
        return "Bundle";
    }

    public static Bundle create()
    {
        return new Bundle();
    }

    public static Bundle createOfType(BundleType bundleType)
    {
        Bundle b = Bundle.create();
        b.type = bundleType;
        return b;
    }

    @Override
    public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException
    {
        super.fromJsonTree(json);
        this.type = BundleType.parseNamed(json, "type");
        this.entries = BundleEntry.readEntries(json, "entry");
    }

    @Override
    public JsonObject toJsonValue()
    {
        JsonObject json = super.toJsonValue();
        json.putStringIfNotEmpty("type",this.type.getCode());
        json.putConvertibleList("entry",this.entries);
        return json;
    }

    @Override
    public ValidationOutcome defaultValue()
    {
        ValidationOutcome issueToValidate;

        // Checks run in order and stop at the first issue: a missing type, then a null or empty
        // entry list, then each entry's own validation. Null means nothing was found.
        if (type == null)
            return new ValidationOutcome("required", null, "There was a problem performing this action.", "Missing type from the bundle");

        if (DataList.isNullOrEmpty(entries))
            return new ValidationOutcome("required", null, "There was a problem performing this action.", "Missing entry from the bundle");

        if ((issueToValidate = validateElements(entries)) != null)
            return issueToValidate;

        return null;
    }

    public DataList findByType(String resourceTypeName)
    {
        DataList resources = new DataList();
        Resource resource;
        // Each element is cast to BundleEntry, so the list must hold only BundleEntry objects.
        // Matching is exact and case-sensitive, so "patient" does not match a "Patient" resource.
        // With no match the new list comes back empty, never null.
        for(int i = 0; i < entries.size(); i++){
            resource = ((BundleEntry)entries.get(i)).getResource();
            if(resource.getResourceTypeName().equals(resourceTypeName))
                resources.add(resource);
        }
        return resources;
    }

    public void addResource(Resource resource)
    {
        // A null resource is silently dropped here; addResourceEntry itself has no such check.
        if (resource == null)
            return;

        this.addResourceEntry(resource);
    }

    public void addResourceEntry(Resource resource)
    {
        this.addEntry(new BundleEntry(resource));
    }

    public void addEntry(BundleEntry entry)
    {
        this.entries.add(entry);
    }

    /**
     * Returns the live list, so changes made through it change this bundle.
     */
    public DataList getEntries()
    {
        return entries;
    }

    public BundleType getType()
    {
        return type;
    }

    protected void setType(BundleType type)
    {
        this.type = type;
    }
}
