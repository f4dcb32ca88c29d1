/*
 * Models a bundle resource that holds a bundle type and a duplicate-free list of entries, each
 * wrapping one resource. A bundle is made through createOfType or the id constructor, and the add
 * methods all route through addEntry. getResources, getResourcesOfType and getResourceReferences
 * then read the resources back as a flat list, a type-filtered list or a reference-keyed map.
 * fromJsonTree and toJsonValue carry the type and entries to and from JSON on top of the base
 * resource fields, and defaultValue reports the first missing or invalid part.
 */
package app.clinical;

import java.text.ParseException;
import java.util.Collection;

/**
 * A FHIR Bundle that groups resources, such as the results of a search.
 *
 */
public class StructuredRecordBundle extends GpConnectResource {
  
  private BundleType bundleType = null;
  /**
   * Holds GpConnectBundleEntry objects and starts empty, so the loops below can call size straight
   * away; fromJsonTree replaces it with whatever parseEntries returns.
   */
  private DataList entries = new DataList();
  public static final String PROFILE_URL = "https://fhir.nhs.uk/STU3/StructureDefinition/GPConnect-StructuredRecord-Bundle-1";
	
	/**
	 * Used only by create and sets no tag name, which is why createOfType sets the profile tag
	 * itself after creating the bundle.
	 */
	private StructuredRecordBundle() {
		
	}
	
	public StructuredRecordBundle(String id) {
	  super(id);
	  setTagName(PROFILE_URL);
	}
	
	@Override
	public String getResourceTypeName() {
		return "Bundle";
	}
	
	public static StructuredRecordBundle create() {
		return new StructuredRecordBundle();
	}
	
	public static StructuredRecordBundle createOfType(BundleType type) {
		
		StructuredRecordBundle bundle = create();
		bundle.setBundleType(type);
		bundle.setTagName(PROFILE_URL);
		return bundle;
		
	}
	
	@Override
  public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException {
	  super.fromJsonTree(json);
	  bundleType = BundleType.parseType(json, "type");
	  entries = GpConnectBundleEntry.parseEntries(json, "entry");
	}
	
	@Override
	public JsonObject toJsonValue() {
	  JsonObject json = super.toJsonValue();
	  json.putStringIfNotEmpty("type", bundleType.getCode());
	  json.putConvertibleList("entry", entries);
	  return json;
	  
	}
	
	
	@Override
  public ValidationOutcome defaultValue() {
	  // Checks run in order: type first, then a non-empty entry list, then each entry's own
	  // validation. The first failure is returned, and null means the bundle passed.
	  if (bundleType == null) return new ValidationOutcome("required", null, "There was a problem performing this action.", "Missing type from the bundle");
	  if (entries.isEmpty()) return new ValidationOutcome("required", null, "There was a problem performing this action.", "Missing entry from the bundle");
	  ValidationOutcome opOut = validateElements((Collection) entries);
	  if (opOut != null) return opOut;
    return null;
	}
	
	public void addResource(Stu3Resource resource) {
		
		addEntry(new GpConnectBundleEntry(resource));
	}
	
	public void addResources(DataList resources) {
	  
	  for (int i = 0, resourcesAdded = resources.size(); i < resourcesAdded; i++) {
	    Stu3Resource resource = (Stu3Resource)resources.get(i);
	    // Only resources of these four kinds are reset before being wrapped; any other resource
	    // goes in as it is. Every element must be a Stu3Resource, or the cast throws
	    // ClassCastException.
	    if ((resource instanceof Stu3Organization) || (resource instanceof ResourceProfile) || (resource instanceof GpcOrganization) || (resource instanceof GpcLocation)) resource.reset();
	    addEntry(new GpConnectBundleEntry(resource));
    }
	  
  }
	
	
	public void addResourceEntry(GpConnectResource resource) {
	  // Unlike addResource, this always resets the resource before wrapping it.
	  resource.reset();
	  addEntry(new GpConnectBundleEntry(resource));
	}
	
	
	public void addEntry(GpConnectBundleEntry entry) {
		// Relies on GpConnectBundleEntry.equals, so an entry whose resource equals one already present is
		// dropped.
		entries.addIfAbsent(entry);
	}
	
	public DataList getEntries() {
		return entries;
	}
	
	public BundleType getBundleType() {
		return bundleType;
	}
	
	protected void setBundleType(BundleType type) {
		this.bundleType = type;
	}
	
	
	
	public DataList getResources() {
	  
	  DataList ret = new DataList();
	  
	  DataList entries = this.getEntries();
	  
	  for (int i = 0; i < entries.size(); i++) {
	   
	    // Entries whose getResource returns null are left out, so the result can be shorter than
	    // getEntries.
	    ret.addNonNull(((GpConnectBundleEntry)entries.get(i)).getResource());
	    
	    
	  }
	  
	  return ret;
	}
	
	
	public KeyValueMap getResourceReferences() {
		
		KeyValueMap resourceMap = new KeyValueMap();
		
		DataList entries = this.getEntries();
		
		for (int i = 0; i < entries.size(); i++) {
		  Stu3Resource resource = ((GpConnectBundleEntry)entries.get(i)).getResource();
		  if (resource == null) continue;
		  // Resources without an id are skipped.
		  if (StringUtils.isEmpty(resource.getResourceId())) continue;
		  
		  // Each remaining resource is stored under a ReferenceValue built from that resource.
		  resourceMap.putUnique(new ReferenceValue(resource), resource, "Bundle.Entry");
		  
		}
		
		return resourceMap;
	}
	
	
	public DataList getResourcesOfType(String resource) {
	  
	  DataList entries = this.getEntries();
	  
	  // Returns a new empty list, not null, when there are no entries.
	  if (DataList.isNullOrEmpty(entries)) return new DataList();

    DataList resourceList = new DataList();
    Stu3Resource res = null;
    
    for (int i = 0, s = entries.size(); i < s; i++) {
      res = ((GpConnectBundleEntry)entries.get(i)).getResource();
      if (res == null) continue;
      // The type name must match exactly and case-sensitively: "Appointment" matches a resource
      // whose getResourceTypeName returns "Appointment", but "appointment" does not.
      if (res.getResourceTypeName().equals(resource)) resourceList.add(res);
    }
    
    return resourceList;
	  
	}
	
}
