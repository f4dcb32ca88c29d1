package app.clinical;

/**
 * 
 * A FHIR JSON Bundle for a set of search results
 * 
 */
public class SearchsetBundle extends StructuredRecordBundle {

  public static final String SEARCHSET_PROFILE_URL = "https://fhir.nhs.uk/STU3/StructureDefinition/GPConnect-Searchset-Bundle-1";
  
	
	
	/**
	 * Fixes the type to searchset. The searchset profile replaces the one set by the StructuredRecordBundle
	 * constructor.
	 */
	public SearchsetBundle(String id) {
		super(id);
		setBundleType(BundleType.SEARCHSET);
		this.setTagName(SEARCHSET_PROFILE_URL);
	}
	
	
	/**
	 * Creates a searchset Bundle with a newly generated id.
	 */
	public static SearchsetBundle createForCurrentSession() {
		
		String id = UuidGenerator.getInstance().generate();
		
		return new SearchsetBundle(id);
	}
	
	@Override
	public void addResource(Stu3Resource resource)  {
		
		resource.reset();
		
		GpConnectBundleEntry entry = new GpConnectBundleEntry(resource);
		
		entry.setFullUrl(ReferenceValue.buildReference(resource));
		
		super.addEntry(entry);
		
	}
	
}
