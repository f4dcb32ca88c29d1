package app.clinical;

public class SearchSetBundle extends Bundle
{
	//
	// As it's build from just an ID, automatically includes the
	// basics things such as GP Connect profile URL.
	//
	public SearchSetBundle(String id)
	{
		super(id);
		setType(BundleType.SEARCHSET);
		setTagName(SEARCHSET_PROFILE);
	}

	public static SearchSetBundle create()
	{
		// Each bundle gets a freshly generated id.
		String id = UuidGenerator.getInstance().generate();
		return new SearchSetBundle(id);
	}

	@Override
	public void addResourceEntry(Resource resource)
	{
		// The entry is built from the resource, then setResource swaps what it carries for a
		// reference built from that resource.
		resource.reset();
		
		//
		// Wrap each Resource into a Bundle entry wrapper and create
		// a correspond resource-level reference
		//
		BundleEntry entry = new BundleEntry(resource);
		entry.setResource(new Reference(resource));
		super.addEntry(entry);
	}

	public static final String SEARCHSET_PROFILE = "http://fhir.nhs.net/StructureDefinition/gpconnect-searchset-bundle-1";
}
