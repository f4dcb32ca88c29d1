/*
 * Represents a named location with an optional address, serialised to and from JSON on top of the
 * shared Resource properties. Validation covers only the address and is delegated through
 * resolveFrom.
 */
package app.clinical;

import java.text.ParseException;

public class Location extends Resource
{
    // props
    private String name = null;
    private Address address = null;

    // ctors
    protected Location() {
        super();
    }
    public Location(String id, String name) {
        super(id);
        this.name = name;
    }
    /**
     * Uses the protected no-argument constructor, so the name stays unset until fromJsonTree or
     * setName assigns it.
     */
    public static Location create() {
        return new Location();
    }
    /**
     * @see Resource
     */
    @Override
    public JsonObject toJsonValue() {
        JsonObject json = super.toJsonValue();
        json.putStringIfNotEmpty("name", this.name);
        json.putValue("address", this.address);
        return json;
    }
    /**
     * @see Resource
     * @throws ParseException, InvalidResourceException
     */
    @Override
    public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException {
        // Superclass properties are read first. The address is then read through
        // Address.fromNodeNamed under the key address.
        super.fromJsonTree(json);
        this.name = json.getString("name");
        this.address = Address.fromNodeNamed(json, "address");
    }
    @Override
    public ValidationOutcome defaultValue() {
        // check address
        ValidationOutcome f = resolveFrom(this.address);
        // Any non-null outcome from the address check is passed straight back. Otherwise null is
        // returned.
        if (f != null) {
            return f;
        }
        return null;
    }
    @Override
    public String getResourceTypeName() {
        return "Location";
    }

    // accessors
    public String getName() {
        return this.name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public Address getAddress() {
        return this.address;
    }
    public void setAddress(Address address) {
        this.address = address;
    }
}
