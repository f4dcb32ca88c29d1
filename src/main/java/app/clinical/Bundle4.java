package app.clinical;

import java.text.ParseException;
import java.util.Collection;

/**
 * A FHIR Bundle that groups resources, such as the results of a search.
 *
 */
public class Bundle4 extends FhirResource3 {
  
  private BundleType2 bundleType = null;
  private DataList entries = new DataList();
  public static final String PROFILE_URL = "https://fhir.nhs.uk/STU3/StructureDefinition/GPConnect-StructuredRecord-Bundle-1";
	
	/**
	 * Leaves bundleType null and sets no tag name; createOfType fills both.
	 */
	private Bundle4() {
		
	}
	
	public Bundle4(String id) {
	  super(id);
	  setTagName(PROFILE_URL);
	}
	
	@Override
	public String getResourceTypeName() {
		return "Bundle";
	}
	
	public static Bundle4 create() {
		return new Bundle4();
	}
	
	public static Bundle4 createOfType(BundleType2 type) {
		
		Bundle4 bundle = create();
		bundle.setBundleType(type);
		bundle.setTagName(PROFILE_URL);
		return bundle;
		
	}
	
	@Override
  public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException {
	  super.fromJsonTree(json);
	  bundleType = BundleType2.parseType(json, "type");
	  entries = BundleEntry3.parseEntries(json, "entry");
	}
	
	@Override
	public JsonObject toJsonValue() {
	  JsonObject json = super.toJsonValue();
	  // bundleType must be non-null here. create() leaves it null, so use createOfType or a
	  // subclass that sets it.
	  json.putStringIfNotEmpty("type", bundleType.getCode());
	  json.putConvertibleList("entry", entries);
	  return json;
	  
	}
	
	
	@Override
  public OperationOutcome2 defaultValue() {
	  // Checks run in order: type, then at least one entry, then each entry. The first failure is
	  // returned; null means valid.
	  if (bundleType == null) return new OperationOutcome2("required", null, "There was a problem performing this action.", "Missing type from the bundle");
	  if (entries.isEmpty()) return new OperationOutcome2("required", null, "There was a problem performing this action.", "Missing entry from the bundle");
	  OperationOutcome2 opOut = validateElements((Collection) entries);
	  if (opOut != null) return opOut;
    return null;
	}
	
	public void addResource(FhirResource2 resource) {
		
		addEntry(new BundleEntry3(resource));
	}
	
	public void addResources(DataList resources) {
	  
	  for (int i = 0, resourcesAdded = resources.size(); i < resourcesAdded; i++) {
	    FhirResource2 resource = (FhirResource2)resources.get(i);
	    // Only these resource types are reset before being wrapped; all others are added as they
	    // are.
	    if ((resource instanceof Organization3) || (resource instanceof ResourceProfile) || (resource instanceof Organization4) || (resource instanceof GpcLocation)) resource.reset();
	    addEntry(new BundleEntry3(resource));
    }
	  
  }
	
	
	public void addResourceEntry(FhirResource3 resource) {
	  resource.reset();
	  addEntry(new BundleEntry3(resource));
	}
	
	
	public void addEntry(BundleEntry3 entry) {
		// Relies on BundleEntry3.equals, so an entry whose resource equals one already present is
		// dropped.
		entries.addIfAbsent(entry);
	}
	
	public DataList getEntries() {
		return entries;
	}
	
	public BundleType2 getBundleType() {
		return bundleType;
	}
	
	protected void setBundleType(BundleType2 type) {
		this.bundleType = type;
	}
	
	
	
	public DataList getResources() {
	  
	  DataList ret = new DataList();
	  
	  DataList entries = this.getEntries();
	  
	  for (int i = 0; i < entries.size(); i++) {
	   
	    ret.addNonNull(((BundleEntry3)entries.get(i)).getResource());
	    
	    
	  }
	  
	  return ret;
	}
	
	
	/**
	 * Keyed by each resource's reference. Entries with no resource are skipped.
	 */
	public KeyValueMap getResourceReferences() {
		
		KeyValueMap resourceMap = new KeyValueMap();
		
		DataList entries = this.getEntries();
		
		for (int i = 0; i < entries.size(); i++) {
		  FhirResource2 resource = ((BundleEntry3)entries.get(i)).getResource();
		  if (resource == null) continue;
		  // Resources without an id are skipped.
		  if (StringUtils.isEmpty(resource.getResourceId())) continue;
		  
		  resourceMap.putUnique(new ReferenceValue(resource), resource, "Bundle.Entry");
		  
		}
		
		return resourceMap;
	}
	
	
	/**
	 * Matches the type name exactly, for example "Appointment". Returns an empty list, never null.
	 */
	public DataList getResourcesOfType(String resource) {
	  
	  DataList entries = this.getEntries();
	  
	  if (DataList.isNullOrEmpty(entries)) return new DataList();

    DataList resourceList = new DataList();
    FhirResource2 res = null;
    
    for (int i = 0, s = entries.size(); i < s; i++) {
      res = ((BundleEntry3)entries.get(i)).getResource();
      if (res == null) continue;
      if (res.getResourceTypeName().equals(resource)) resourceList.add(res);
    }
    
    return resourceList;
	  
	}
	
}
