/*
 * Holds a bundle type and an ordered list of entries, and reads and writes them as JSON or XML on
 * top of the Stu3Resource base fields. Both parse methods call super first, then replace the type
 * and the whole entry list. The add methods wrap each resource in a Stu3BundleEntry and can set a
 * "urn:uuid:" fullUrl from the resource ID. The lookup methods scan the entries in order,
 * filtering by profile or type, finding a resource by reference, or building maps keyed by
 * reference.
 */
package app.clinical;

import java.text.ParseException;
import java.util.Collection;

/**
 * Bundle resource. Each entry is a Stu3BundleEntry wrapping one resource, and entry order is kept in
 * both JSON and XML output.
 */
public class Stu3Bundle extends Stu3Resource {

	public static final String PROFILE_STRUCTURE_HTTP = "http://hl7.org/fhir/STU3/StructureDefinition/Bundle";
	public static final String PROFILE_STRUCTURE_HTTPS = "https://hl7.org/fhir/STU3/StructureDefinition/Bundle";
	/**
	 * This constant ends in a space, so it equals only strings that carry that trailing space.
	 */
	public static final String PROFILE_STRUCTURE_HTTPS_PADDED = "https://hl7.org/fhir/STU3/StructureDefinition/Bundle ";
	public static final String PROFILE_DOCUMENT_HTML = "http://hl7.org/fhir/stu3/Bundle.html";

	/**
	 * Must be non-null before toJsonValue or toXmlTree runs, because both call getCode on it.
	 */
	private BundleType bundleType = null;
	private DataList entries = new DataList();// A Stu3Bundle Entry Resource is a
											// containe for another Resource
											// and not actually a Resource
											// itself

	public Stu3Bundle() {
		super();
	}

	public Stu3Bundle(final String tagName)
	{
		super(tagName);
		setTagName(tagName);
	}

	public static Stu3Bundle newInstance()
	{
		return new Stu3Bundle();
	}

	/**
	 * The tag name is set to the PROFILE_DOCUMENT_HTML string rather than left at the default from
	 * the no-argument constructor.
	 */
	public static Stu3Bundle newInstanceOfType(final BundleType aBundleType)
	{
		final Stu3Bundle b = newInstance();
		b.bundleType = aBundleType;
		b.setTagName(PROFILE_DOCUMENT_HTML);
		return b;
	}

	@Override
	public void fromJsonTree(JsonObject json)
			throws ParseException, InvalidResourceException {
		super.fromJsonTree(json);
		bundleType = BundleType.fromJsonField(json, "type");
		// Stu3BundleEntry.listFromJson returns an empty list when "entry" is absent, so entries
		// never becomes null here.
		entries = Stu3BundleEntry.listFromJson(json, "entry");
	}

	@Override
	public JsonObject toJsonValue()
	{
		final JsonObject jObj = super.toJsonValue();
		jObj.putStringIfNotEmpty("type",  bundleType.getCode());
		jObj.putConvertibleList("entry",  entries);
		return jObj;
	}


	@Override
	public void readFromElement(final XmlTag e) throws ParseException, InvalidResourceException
	{
		super.readFromElement(e);
		//A Stu3Bundle without a type isn't really a Stu3Bundle
		bundleType = BundleType.fromCode(XmlTag.getMandatoryChildAttribute(e, "type", "value"));
		// When there are no entry children, the result is an empty list rather than null.
		entries = Stu3BundleEntry.listFromXml(e, "entry");

	}

	/**
	 * Checks run in order and the first failure is returned. For example, a bundle with a type but
	 * no entries returns "Missing entry from the bundle" without validating anything else. Null
	 * means every check passed.
	 */
	@Override
	public ValidationOutcome defaultValue()
	{
		if (bundleType == null)
		{
			return new ValidationOutcome("required", null,
					"There was a problem performing this action.",
					"Missing type from the bundle");
		}

		if (DataList.isNullOrEmpty(entries))
		{
			return new ValidationOutcome("required", null,
					"There was a problem performing this action.",
					"Missing entry from the bundle");
		}


		// validateAll sees each Stu3BundleEntry, and an entry's validate delegates to its
		// resource, so any entry holding a null resource fails here.
		final ValidationOutcome o = validateAll((Collection) entries);
		if (o != null)
		{
			return o;
		}
		return null;
	}

	@Override
	public String getResourceTypeName()
	{
		return "Bundle";
	}

	@Override
	public XmlTag toXmlTree()
	{
		final XmlTag bundle = super.toXmlTree();
		bundle.setChildAttributeIfNotBlank("type", "value", bundleType.getCode());

		// Entries are written in list order, each one as an "entry" child built by
		// Stu3BundleEntry.getChild.
		final int len = entries.size();
		for (int i = 0; i < len; i++)
		{
			final Stu3BundleEntry e = (Stu3BundleEntry) entries.get(i);
			bundle.addChild(e.getChild("entry"));
		}

		return bundle;
	}

	public BundleType getBundleType() {
		return bundleType;
	}

	public void setBundleType(BundleType bundleType) {
		this.bundleType = bundleType;
	}

	public DataList getEntries() {
		return entries;
	}

	public void setEntries(DataList entries) {
		this.entries = entries;
	}

	public void addEntryResource(final Stu3Resource r)
	{
		addEntry(new Stu3BundleEntry(r));
	}

	public void addEntry(final Stu3BundleEntry pen)
	{
		entries.add(pen);
	}

	/**
	 * The entry is added whether or not the resource has an ID. A blank ID only logs a debug
	 * message and leaves fullUrl unset.
	 */
	public void addEntryWithFullUrl(final Stu3Resource r)
	{
		final String id = r.getResourceId();
		final Stu3BundleEntry pen = new Stu3BundleEntry(r);

		// Sets the fullUrl from the resource ID when it has one
		if (StringUtils.isBlank(id))
		{
			Log.debug("Trying to add an entry with a fullUrl but the resource has no ID. " +
					"Resource type: " + r.getResourceTypeName()
					);
		}
		else
		{
			// For example, a resource ID of "abc" gives the fullUrl "urn:uuid:abc".
			pen.setFullUrl("urn:uuid:" + id);
		}

		entries.add(pen);
	}

	/**
	 * Every item in the list must be a Stu3Resource, or the cast throws.
	 */
	public void addAllEntriesWithFullUrl(final DataList l)
	{
		for (int i = 0; i < l.size(); i++)
		{
			addEntryWithFullUrl((Stu3Resource) l.get(i));
		}
	}

	/**
	 * Same rule as above: every item must be a Stu3Resource.
	 */
	public void addAllEntries(final DataList l)
	{
		for (int i = 0; i < l.size(); i++)
		{
			addEntryResource((Stu3Resource) l.get(i));
		}
	}

	/**
	 * Each entry must hold a resource whose meta and profile list are non-null, because they are
	 * dereferenced without checks. Matching resources are returned in entry order.
	 */
	public DataList getResourcesByProfile(final String profile)
	{
		final DataList l = new DataList();
		final int len = entries.size();
		for (int i = 0; i < len; i++)
		{
			final Stu3BundleEntry pen = (Stu3BundleEntry) entries.get(i);
			final Stu3Resource r = pen.getResource();
			if (r.getMeta().getProfiles().contains(profile))
			{
				l.add(r);
			}
		}
		return l;
	}

	public DataList getResourcesByType(final String resourceType)
	{
		final DataList l = new DataList();
		final int len = entries.size();
		for (int i = 0; i < len; i++)
		{
			final Stu3BundleEntry pen = (Stu3BundleEntry) entries.get(i);
			final Stu3Resource r = pen.getResource();
			// Uses exact, case-sensitive string equality. For example, "Patient" matches only
			// resources whose getResourceTypeName returns "Patient".
			if (r.getResourceTypeName().equals(resourceType))
			{
				l.add(r);
			}
		}
		return l;
	}


	/** Returns the first entry resource whose reference equals the given one, else null */
	public Stu3Resource findResourceByReference(final ReferenceValue r)
	{
		final int len = entries.size();
		for (int i = 0; i < len; i++)
		{
			final Stu3BundleEntry pen = (Stu3BundleEntry) entries.get(i);
			final Stu3Resource fr = pen.getResource();
			// Entries without a resource are skipped. Each remaining resource is turned into a
			// reference with ReferenceValue.fromResource and compared by equals.
			if ((fr != null) && (ReferenceValue.fromResource(fr).equals(r)))
			{
				return fr;
			}
		}
		return null;
	}

	/**
	 * Skips entries with no resource and resources that are ListResource instances. Keys are built
	 * with ReferenceValue.fromResource, and "Bundle.Entry" is passed to putUnique with each pair.
	 */
	public KeyValueMap toResourceMap()
	{
		final KeyValueMap m = new KeyValueMap();

		final DataList l = getEntries();
		for (int i = 0; i < l.size(); i++)
		{
			final Stu3BundleEntry resourceEntry = (Stu3BundleEntry)l.get(i);
			final Stu3Resource fr = resourceEntry.getResource();
			if (fr != null)
			{
				if (!( fr instanceof ListResource))
				{
					m.putUnique(ReferenceValue.fromResource(fr), fr, "Bundle.Entry");
				}
			}
		}

		return m;
	}

	/**
	 * Same scan as toResourceMap, except each key comes from the ReferenceValue constructor
	 * instead of ReferenceValue.fromResource.
	 */
	public KeyValueMap toReferenceMap()
	{
		final KeyValueMap m = new KeyValueMap();

		final DataList l = getEntries();
		for (int i = 0; i < l.size(); i++)
		{
			final Stu3BundleEntry resourceEntry = (Stu3BundleEntry)l.get(i);
			final Stu3Resource fr = resourceEntry.getResource();
			if (fr != null)
			{
				if (!( fr instanceof ListResource))
				{
					m.putUnique(new ReferenceValue(fr), fr, "Bundle.Entry");
				}
			}
		}

		return m;
	}

}
