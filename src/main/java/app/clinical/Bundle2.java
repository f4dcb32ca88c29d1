/*
 * Represents a bundle resource made of a type, a timestamp and a list of entries, each entry a
 * UriType pairing a FhirResource with an optional URI. Resources are added either with a urn:uuid:
 * URI built from their id or with no URI. They are found again by type name or by matching a
 * Reference2. JSON and binary conversion run the inherited FhirResource step first, then handle
 * the three bundle fields in a fixed order.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.text.ParseException;

public class Bundle2 extends FhirResource {
    
    private static final int FORMAT_VERSION = 1;
    
    private BundleType type      = null;
    private FuzzyDate  timestamp = null;
    private DataList   entries   = null;

    /**
     * Returning false makes the inherited JSON code read and write identifier as a single object
     * instead of an array.
     */
    @Override
    public boolean isIdentifierList() {
        return false;
    }
    
    @Override
    public void fromJsonTree(JsonObject json) 
        throws ParseException, InvalidResourceException {
        super.fromJsonTree(json);
        this.type      = 
            (BundleType)        json.getEnumSafe("type", BundleType.class);
        this.timestamp = 
            json.parseDateTime("timestamp");
        // Each entry object is parsed as a UriType; this is the list the lookup methods walk.
        this.entries   = 
            ComplexType.parseOptionalList(json, "entry", UriType.class);
    }

    @Override
    public JsonObject toJsonValue() {
        JsonObject json = super.toJsonValue();
        // The enum is cast to CodeValue so putSerialized can write its coded form.
        json.putSerialized("type",          (CodeValue) type);
        json.putDateTime("timestamp",       timestamp);
        json.putConvertibleList("entry",    entries);
        return json;
    }
    
    @Override
    public String getResourceTypeName() {
        return "Bundle";
    }
    
    @Override
    public void readFields(DataInput input) throws IOException {
        super.readFields(input);
        input.readInt(); // format version
        // Reads in the order writeFields writes: version int, type, timestamp, entries.
        this.type      = (BundleType) readOptionalEnum(input, BundleType.class);
        this.timestamp = readDataType(input);
        this.entries   = readObjectList(input);
    }

    @Override
    public void writeFields(DataOutput output) throws IOException {
        super.writeFields(output);
        output.writeInt(FORMAT_VERSION);
        writeOptionalEnum(output,type);
        writeDataType(output,timestamp);
        writeObjectList(output,entries);
    }
    
    /**
     * Each element must be a FhirResource; each gets its own entry and URI through
     * addResourceWithUrl.
     */
    public void addResources(DataList entries) {
        for(int i=0;i<entries.size();i++){
            addResourceWithUrl((FhirResource) entries.get(i));
        }
    }
    
    public UriType addResourceWithUrl(FhirResource resource) {
        UriType entry = new UriType();
        entry.setResource(resource);
        String id = resource.getResourceId();
        // A blank id is replaced only in the entry URI, by a freshly generated encoded UUID; the
        // resource's own id is left unchanged. Example: id abc gives the URI urn:uuid:abc.
        if (StringUtils.isBlank(id)) {
            id = UuidGenerator.getInstance().generateEncoded();
        }
        entry.setUri("urn:uuid:" + id);
        addEntry(entry);
        return entry;
    }
    
    /**
     * Adds the resource with no URI, so findResourceByReference can match it only through the
     * Reference2.fromResource fallback.
     */
    public void addResourceEntry(FhirResource resource) {
        UriType entry = new UriType();
        entry.setResource(resource);
        addEntry(entry);
    }
    
    /**
     * Compares the requested name with getResourceTypeName, so asking for Patient collects
     * Patient2 entries; entries must be non-null here, unlike in findResourceByReference.
     */
    public DataList getResourcesByType(String resourceType){
        DataList results = new DataList();
        for(int i=0;i<entries.size();i++){
            UriType entry = (UriType) entries.get(i);
            FhirResource resource = entry.getResource();
            if(resource.getResourceTypeName().equals(resourceType)){
                results.add(resource);
            }            
        }
        return results;
    }
    
    /**
     * Tests each entry in turn, first by exact equality of the reference string with the entry
     * URI, then against a reference built from the resource. The first entry matching either way
     * wins, so an earlier fallback match beats a later exact URI match.
     */
    public FhirResource findResourceByReference(Reference2 reference) {
        if (null == entries) {
            return null;
        }
        for(int i=0;i<entries.size();i++){
            UriType entry = (UriType) entries.get(i);
            FhirResource resource = entry.getResource();
            String fullUrl = entry.getUri();
            String refLink = reference.getReference();
            if(null != refLink && refLink.equals(fullUrl)){
                return resource;
            }
            // fall back to a urn:uuid: reference built from the resource id
            Reference2 reference2 = Reference2.fromResource(resource);
            if(reference.equals(reference2)){
                Log.debug(
                      "Resource in bundle doesn't match on fullUrl, but "
                    + "does match when factorying a urn:uuid: reference from the resource's id.\n"
                    + "  entry.fullUrl = " + fullUrl + "\n"
                    + "  reference.reference = " + refLink + "\n" 
                    + "  resource.id = " + resource.getResourceId());
                return resource;
            }
        }
        return null;
    }
    
    //=================================================================
    // Getters and Setters
    //=================================================================

    public BundleType getType() {
        return type;
    }

    public void setType(BundleType type) {
        this.type = type;
    }

    public FuzzyDate getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(FuzzyDate timestamp) {
        this.timestamp = timestamp;
    }

    public DataList getEntries() {
        return entries;
    }

    public void setEntries(DataList entries) {
        this.entries = entries;
    }
    
    public void addEntry(UriType entry) {
        if (null == entries) {
            entries = new DataList();
        }
        entries.add(entry);
    }
    
    /**
     * Serializes an empty bundle, then the same bundle under every BundleType value. The bytes are
     * discarded, so the only check is that toBytes completes without throwing.
     */
    public static void runSelfTest() 
        throws ParseException, InvalidResourceException, JsonException, IOException {
        Log.info("**** Testing Bundle - Empty ****");
        Bundle2 bundle = new Bundle2();
        FhirObject.toBytes(bundle);
        Log.info("**** Not testing Bundle - Populated - not written yet ****");
        BundleType[] types = BundleType.values();
        for (BundleType type: types) {
            bundle.setType(type);
            FhirObject.toBytes(bundle);
        }
    }
}
