/*
 * Represents a device resource with three free-text descriptors (manufacturer, model and version),
 * references to an owning organization and a location, and a coded type. toJsonValue and
 * fromJsonTree mirror each other. Each lets the Resource superclass handle the shared properties
 * first, then writes or reads these six properties under the same JSON keys. The remaining methods
 * report the resource type name, a registry of property names and a validation result, next to
 * plain accessors.
 */
package app.clinical;

import java.text.ParseException;

public class Device extends Resource
{
    // props
    private String manufacturer = null;
    private String model = null;
    private String version = null;
    private Organization owner = null;
    private Location location = null;
    private CodeableConcept type = null;

    public static Device create() {
        return new Device();
    }
    /**
     * @see Resource
     */
    @Override
    public JsonObject toJsonValue() {
        // Starting from the superclass object puts the shared resource properties in first. The
        // string fields go through putStringIfNotEmpty, and the nested owner, location and type go
        // through putValue.
        JsonObject json = super.toJsonValue();
        json.putStringIfNotEmpty("manufacturer", this.manufacturer);
        json.putStringIfNotEmpty("model", this.model);
        json.putStringIfNotEmpty("version", this.version);
        json.putValue("owner", this.owner);
        json.putValue("location", this.location);
        json.putValue("type", this.type);
        return json;
    }
    /**
     * @see Resource
     * @throws ParseException, InvalidResourceException
     */
    @Override
    public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException {
        // The superclass must read its own properties before the device-specific keys are read
        // into the six fields.
        super.fromJsonTree(json);
        this.manufacturer = json.getString("manufacturer");
        this.model = json.getString("model");
        this.version = json.getString("version");
        // These casts throw ClassCastException if the named element parses to a different resource
        // type.
        this.owner = (Organization) Resource.parseNamed(json, "owner");
        this.location = (Location) Resource.parseNamed(json, "location");
        this.type = CodeableConcept.fromNodeNamed(json, "type");
    }
    /**
     * Device adds no nested checks here and always returns null.
     */
    @Override
    public ValidationOutcome defaultValue() {
        return null;
    }
    @Override
    public String getResourceTypeName() {
        return "Device";
    }
@Override
public DataList<String> buildTypeRegistry() {
    // A new list is built on each call, so callers may change it without affecting later calls. It
    // holds sixteen property names in the order they are added.
    DataList<String> names = new DataList<String>();
    names.add("identifier");
    names.add("type");
    names.add("note");
    names.add("status");
    names.add("manufacturer");
    names.add("model");
    names.add("version");
    names.add("manufactureDate");
    names.add("expiry");
    names.add("udi");
    names.add("lotNumber");
    names.add("owner");
    names.add("location");
    names.add("patient");
    names.add("contact");
    names.add("url");
    return names;
}

    // accessors
    public String getManufacturer() {
        return this.manufacturer;
    }
    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }
    public String getModel() {
        return this.model;
    }
    public void setModel(String model) {
        this.model = model;
    }
    public String getVersion() {
        return this.version;
    }
    public void setVersion(String version) {
        this.version = version;
    }
    public Organization getOwner() {
        return this.owner;
    }
    public void setOwner(Organization owner) {
        this.owner = owner;
    }
    public Location getLocation() {
        return this.location;
    }
    public void setLocation(Location location) {
        this.location = location;
    }
    public CodeableConcept getType() {
        return this.type;
    }
    public void setType(CodeableConcept type) {
        this.type = type;
    }
}
