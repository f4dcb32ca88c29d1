/*
 * Represents one entry of a bundle: a full URL plus either a resource or, on output, a reference
 * that stands in for it. readEntries parses each element of a named array through fromNode and
 * fromJsonTree. toJsonValue writes the entry back.
 */
package app.clinical;

import java.text.ParseException;

/* FHIR bundle entry type. */
public class BundleEntry
    extends FhirDataType
{
    private String fullUrl = null;
    private Resource resource = null;
    private Reference reference = null;

    private BundleEntry()
    {
    }

    public BundleEntry(Resource resource)
    {
        this.resource = resource;
    }

    private static BundleEntry fromNode(JsonObject node)
        throws ParseException, InvalidResourceException
    {
        BundleEntry result = new BundleEntry();
        result.fromJsonTree(node);
        return result;
    }

    public static DataList readEntries(JsonObject parent,
                                       String name)
        throws ParseException, InvalidResourceException
    {
        DataList result = new DataList();
        // Returns an empty list, not null, when the named array is absent; each element must be a
        // JSON object, and parse errors propagate.
        JsonArray array = parent.getArray(name);
        if (array == null)
            return result;
        for (int i = 0; i < array.size(); i++)
        {
            JsonObject entryNode =
                (JsonObject)array.get(i);
            result.add(fromNode(entryNode));
        }
        return result;
    }

    @Override
    public JsonObject toJsonValue()
    {
        JsonObject result = new JsonObject();
        result.putStringIfNotEmpty("fullUrl", fullUrl);
        // An entry given a reference writes it in place of the resource.
        result.putConvertible("resource", reference != null ? reference : resource);
        return result;
    }

    @Override
    public void fromJsonTree(JsonObject node)
        throws ParseException, InvalidResourceException
    {
        fullUrl = node.getString("fullUrl");
        // Only fullUrl and resource are read, so a parsed entry never has a reference and
        // serialises its resource.
        resource = Resource.parseNamed(node, "resource");
    }

    @Override
    public ValidationOutcome validate()
    {
        // Delegates entirely to the resource, so a resource must be set; fullUrl and any reference
        // are not checked.
        return resource.validate();
    }

    public String getFullUrl()
    {
        return fullUrl;
    }

    public void setFullUrl(String fullUrl)
    {
        this.fullUrl = fullUrl;
    }

    public Resource getResource()
    {
        return resource;
    }

    public void setResource(Resource resource)
    {
        this.resource = resource;
    }

    /** Makes the entry carry a reference to its resource in place of the resource itself. */
    public void setResource(Reference reference)
    {
        // The resource field is left as it was, so getResource still returns it while toJsonValue
        // writes the reference.
        this.reference = reference;
    }
}
