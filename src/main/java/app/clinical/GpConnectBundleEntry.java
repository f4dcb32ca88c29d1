/*
 * Wraps one bundle entry: a parsed resource plus its optional full URL. parseEntries turns a JSON
 * array under a given key into a list of entries. Each entry is filled by fromJsonTree, which
 * hands the nested resource to GpConnectResource.parseOptionalResource, so the concrete class
 * follows the JSON resourceType. toJsonValue writes the pair back, and filterByType picks entries
 * by resource type name. Equality and hash code follow the wrapped resource when one is present.
 */
package app.clinical;

import java.text.ParseException;

/**
 * An entry of a FHIR Bundle, holding one resource and its full URL.
 *
 */
public class GpConnectBundleEntry extends FhirDataType {
	
	private String fullUrl = null; 
	
	private Stu3Resource resource = null; 
	
	
	/**
	 * Used by parseEntry, which fills both fields from JSON straight after construction.
	 */
	private GpConnectBundleEntry() {
		
	}
	
	public GpConnectBundleEntry(Stu3Resource resource) {
		super();
		this.resource = resource;
		
	}
	
	private static GpConnectBundleEntry parseEntry(JsonObject json) throws ParseException, InvalidResourceException {
	  GpConnectBundleEntry entry = new GpConnectBundleEntry();
	  entry.fromJsonTree(json);
	  return entry;
	}
	
	
	
  /**
   * A missing key yields an empty list, not null. Each array element is cast to JsonObject, and
   * any parse failure propagates and abandons the whole list.
   */
  public static DataList parseEntries(JsonObject json, String key) throws ParseException, InvalidResourceException {
    DataList entries = new DataList();
    JsonArray jsonArray = json.getArray(key);
    if (jsonArray == null) return entries;
    for (int i = 0; i < jsonArray.size(); i++) {
      entries.add(GpConnectBundleEntry.parseEntry((JsonObject)jsonArray.get(i)));
    }
    return entries;
  }


  @Override
  public JsonObject toJsonValue() {
    JsonObject json = new JsonObject();
    json.putStringIfNotEmpty("fullUrl", fullUrl);
    json.putConvertible("resource", resource);
    return json;
  }
  
  
  @Override
  public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException {
    this.fullUrl = json.getString("fullUrl");
    // Null when the entry has no resource key. Otherwise the concrete type comes from the
    // resourceType inside it, and the result can still be null for types that parseResource does
    // not build.
    this.resource = GpConnectResource.parseOptionalResource(json, "resource");
   
  }

  @Override
  public ValidationOutcome validate() {
    return resource.validate();
  }
  
  
  public static DataList filterByType(DataList entries, String resource) {
    
    DataList out = new DataList();
    for (int i = 0; i < entries.size(); i++) {
      GpConnectBundleEntry entry = (GpConnectBundleEntry)entries.get(i);
      // Entries without a resource are skipped rather than matched. The name comparison is exact,
      // so filtering for "Patient" keeps only entries whose resource reports exactly that type
      // name.
      if (entry.getResource() == null) continue;
      if (entry.getResource().getResourceTypeName().equals(resource)) out.add(entry);
    }
    return out;
  }

  
  
  @Override
  public boolean equals(Object object) {
    
    if ((object == null) || !(object instanceof GpConnectBundleEntry)) return false;
    
    GpConnectBundleEntry entry = (GpConnectBundleEntry)object;
    
    Stu3Resource resource = entry.getResource();
    // Two entries are equal when this entry holds a resource equal to the other's; otherwise the
    // superclass decides.
    if ((this.resource != null) && this.resource.equals(resource)) return true;
    
    return super.equals(object);
    
  }
  
  @Override
  public int hashCode() {
    // Keeps step with equals: entries with equal resources share the resource's hash.
    if (resource != null) return resource.hashCode();
    return super.hashCode();
  }

  public String getFullUrl() {
    return fullUrl;
  }

  public void setFullUrl(String fullUrl) {
    this.fullUrl = fullUrl;
  }

  public Stu3Resource getResource() {
    return resource;
  }

  public void setResource(Stu3Resource resource) {
    this.resource = resource;
  }
	
}
