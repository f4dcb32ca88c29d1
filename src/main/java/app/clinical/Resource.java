/*
 * Resource is the abstract base for the resource types here, adding an optional Meta and a list of
 * Identifier2 values on top of AbstractFhirResource. Subclasses such as Bundle and Composition
 * extend fromJsonTree and toJsonValue by calling super first, so meta and identifiers are handled
 * here. The static fromJsonNode picks a concrete class from the "resourceType" field, validates
 * the JSON and then reads it. Identifiers are added one system-value pair at a time and looked up
 * by system.
 */
package app.clinical;

import java.text.ParseException;

public abstract class Resource extends AbstractFhirResource
{
    private Meta meta = null;

    /**
     * Null until JSON supplies it, setIdentifier sets it, or setPair creates it on first use.
     */
    private DataList identifier = null;

    protected Resource()
    {

    }

    public Resource(String id)
    {
       this.resourceId = id;
    }

    @Override
    public DataList buildTypeRegistry()
    {
        return null;
    }

    @Override
    public DataList buildReverseRegistry()
    {
        return null;
    }

    @Override
    public DataList readExtensions(JsonObject json) {
        Log.logInvalidMethod();
        return null;
    }

    @Override
    public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException
    {
        super.fromJsonTree(json);
        this.meta = Meta.parseNamed(json,"meta");

        this.identifier = Identifier2.parseList(json,"identifier");
    }

    @Override
    public JsonObject toJsonValue()
    {
        JsonObject json = super.toJsonValue();
        json.putConvertible("meta", this.meta);
        json.putConvertibleList("identifier", this.identifier);
        return json;
    }

    public Meta getMeta()
    {
        return meta;
    }

    public void setMeta(Meta meta)
    {
        this.meta = meta;
    }

    @Override
    public void setPair(String system, String value) {
        // Values that StringUtils.isEmpty(value, true) treats as empty add nothing. The list is
        // created on the first accepted value. Duplicates are not checked, so the same pair added
        // twice appears twice.
        if (StringUtils.isEmpty(value, true)) {
            return;
        } else {
            if (this.identifier == null) {
                this.identifier = new DataList();
            }

            this.identifier.add(new Identifier2(system, value));
        }
    }

    /**
     * Any JSON, parse or resource error is logged and turned into null, so a null result covers
     * both bad input and an unsupported resourceType.
     */
    public static Resource fromJsonString(String jsonString) {
        try {
            JsonObject node = JsonObject.parse(jsonString);
            return fromJsonNode(node);
        } catch (JsonException e) {
            Log.error(e);
        } catch (ParseException e) {
            Log.error(e);
        } catch (InvalidResourceException e) {
            Log.error(e);
        }

        return null;
    }

    @Override
    public DataList getIdentifiers()
    {
        return this.identifier;
    }

    public void setIdentifier(DataList identifier)
    {
        this.identifier = identifier;
    }

    public String getIdentifierValue(String system)
    {
        // Returns the value of the first identifier with this system, or null when none matches.
        Identifier2 ident = this.findIdentifier(system);
        return ident == null ? null : ident.getValue();
    }

    public Identifier2 findIdentifier(String system)
    {
        DataList idList = this.findIdentifiers(system);
        if(DataList.isNullOrEmpty(idList)) return null;
        Identifier2 i = (Identifier2) idList.firstOrNull();
        return i == null ? null : i;
    }

    public DataList findIdentifiers(String system)
    {
        // Returns null when there are no identifiers at all, but an empty list when some exist and
        // none matches. system must be non-null, since equals is called on it.
        if(DataList.isNullOrEmpty(this.identifier)) return null;

        DataList results = new DataList();

        for (int i = 0, len =  this.identifier.size(); i < len; i++)
        {
            Identifier2 current = (Identifier2) this.identifier.get(i);

            if(system.equals(current.getSystem()))
            {
                results.add(current);
            }
        }
        return results;
    }

    public static Resource parseNamed(JsonObject json, String name) throws ParseException, InvalidResourceException
    {
        JsonObject node = (JsonObject) json.getRaw(name);
        if (node == null)
            return null;

        return fromJsonNode(node);
    }

    /**
     * Creates the resource matching the node's resourceType and reads the node into it
     */
    public static Resource fromJsonNode(JsonObject json) throws ParseException, InvalidResourceException
    {
        // resourceType must be present, since equals is called on it. Parameters and any type not
        // listed leave resource null; they are logged at debug level and come back as null.
        String type = json.getString("resourceType");
        Resource resource = null;
        if (type.equals("Composition"))
        {
            resource = Composition.create();
        }
        else if (type.equals("Location"))
        {
            resource = Location.create();
        }
        else if (type.equals("OperationOutcome"))
        {
            resource = OperationOutcome.create();
        }
        else if (type.equals("Organization"))
        {
            resource = Organization.create();
        }
        else if (type.equals("Parameters"))
        {
            Log.debug("Cannot factory a Parameters. You must specify.");
        }
        else if (type.equals("Patient"))
        {
            resource = FhirPatient.create();
        }
        else if (type.equals("Practitioner"))
        {
            resource = FhirPractitioner.create();
        }
        else if (type.equals("Bundle"))
        {
            resource = Bundle.create();
        }
        else if(type.equals("Device"))
        {
            resource = Device.create();
        }
        else
        {
            Log.debug("Unsupported resource type [" + type + "]");
        }

        if (resource != null)
        {
            // validate runs on the raw JSON before fromJsonTree fills the object, so its checks
            // see the input rather than any field values.
            resource.validate(json);
            resource.fromJsonTree(json);
        }

        return resource;
    }

    @Override
    public void setTagName(String relPath)
    {
            // Replaces any existing meta with a new one holding only this profile, which drops the
            // old version id and last-updated date.
            this.setMeta(Meta.fromProfile(relPath));
    }

    /**
     * Sets the meta version id from a hash of this object when none is present
     */
    @Override
    public void reset() {
        // Only a missing or blank version id is filled, so an existing one is kept. A new Meta is
        // created when none exists, so meta is never null afterwards.
        if (this.meta == null || StringUtils.isBlank(this.meta.getVersionId())) {
            String hash = this.computeHash();
            if (this.meta == null) {
                this.meta = new Meta();
            }

            this.meta.setVersionId(hash);
        }

    }

    @Override
    public FhirObject getContainer() {
        // The container is the meta object, which may be null.
        return this.getMeta();
    }
}
