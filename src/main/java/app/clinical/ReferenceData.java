/*
 * Stores identifier-to-description reference entries and answers lookups from a static map built
 * lazily from every stored row, keyed by lowercased id. saveEntry and importReferences go through
 * createIfChanged, which updates the map and returns a record only when the description differs.
 * That way only changed entries reach CodeRepository. Moving to schema version 1 runs swapItems,
 * which lowercases stored ids in batches of SQL updates.
 */
package app.clinical;

public class ReferenceData extends UniqueStorable implements Lookupable
{
	//----------------------------------------------------------------------------
	// Constants
	//----------------------------------------------------------------------------

	private static final Object LOCK = new Object();

	/**
	 * XML element name; DESC_TAG below is the attribute that holds the description.
	 */
	private static final String TAG_NAME = "ReferenceData";
	private static final String DESC_TAG = "Desc";

	//----------------------------------------------------------------------------
	// Member variables
	//----------------------------------------------------------------------------

	/** lowercase Id -> description */
	private static KeyValueMap cache = null;

	/**
	 * Stays "" until set, and readFields also gives "" when Desc is missing.
	 */
	private String description = "";

	//----------- Setup

	public ReferenceData()
	{
	}

	/**
	 * The identifier is stored as given; createIfChanged passes it already lowercased.
	 */
	public ReferenceData(String identifier, String description)
	{
		this.setUniqueId(identifier);
		this.description = description;
	}

	//----------------------------------------------------------------------------
	// XML stuff
	//----------------------------------------------------------------------------

	public int getCount()
	{
		// Entity number used here, in initCache, getCount, getUniqueIds and getDbNameForEntity.
		return 119;
	}

	public BaseRecord2 createNew()
	{
		return new ReferenceData();
	}

	public DataList getChildren()
	{
		return new DataList();
	}

	public DisplayableMessage getDisplayMessage()
	{
		return null;
	}

	public String getTagName()
	{
		return TAG_NAME;
	}

	public void writeFields(XmlTag parent, boolean isChild)
	{
		parent.setAttribute(DESC_TAG, this.description);
	}

	public void readFields(XmlTag xml)
	{
		this.description = xml.getAttributeOr(DESC_TAG, "");
	}

	//----------------------------------------------------------------------------
	// Identifier stuff
	//----------------------------------------------------------------------------

	public String getLocationName()
	{
		String id = getUniqueId();
		// An empty id comes back as is; any other id is lowercased to match how ids are stored.
		if(StringUtils.isEmpty(id)) return id;
		else return id.toLowerCase(); // Stored as lowercase
	}

	/**
	 * Setter
	 */
	public void setIdentifier(String identifier)
	{
		this.setUniqueId(identifier);
	}

	/**
	 * Getter
	 */
	public String getDescription()
	{
		return description;
	}

	/**
	 * Setter
	 */
	public void setDescription(String text)
	{
		this.description = text;
	}

	//----------------------------------------------------------------------------
	// Repository API used by the outside world
	//----------------------------------------------------------------------------

	private static void initCache()
	{
		// Built on the first lookup from every stored row; after that the map is reused and kept
		// current by createIfChanged.
		if(cache == null)
		{
			DataList allEntities = CodeRepository.getInstance().getAllEntities(119);
			KeyValueMap map = new KeyValueMap();
			for(int loop = 0; loop < allEntities.size(); loop++)
			{
				ReferenceData refData = (ReferenceData)allEntities.get(loop);
				map.put(refData.getLocationName().toLowerCase(), refData.getDescription());
			}
			cache = map;
		}
	}

	public static void saveEntry(String identifier, String description)
	{
		// Nothing is written when the description matches the stored one.
		ReferenceData referenceData = createIfChanged(identifier, description);
		if(referenceData!=null)
		{
			CodeRepository.getInstance().saveEntity(referenceData);
		}
	}

	private static ReferenceData createIfChanged(String identifier, String description)
	{
		// Holding LOCK keeps the compare and the cache write together. lookupDescription runs
		// initCache first, so cache is built before put. Example: with "abc" stored as
		// "Penicillin", saving ("ABC", "penicillin") compares equal ignoring case and returns
		// null. Identifier and description must be non-null, since both are dereferenced here.
		synchronized(LOCK)
		{
			// Save to cache
			String id = identifier.toLowerCase();
			ReferenceData result;
			if(!description.equalsIgnoreCase(lookupDescription(id)))
			{
				cache.put(id, description);
				result = new ReferenceData(id, description);
			}
			else
			{
				result = null;
			}
			return result;
		}
	}

	public static String lookupDescription(String identifier)
	{
		initCache();
		// A null id gives "" rather than null, which is why exists checks for null first.
		if(identifier == null) return "";
		String id = identifier.toLowerCase(); // User can supply uppercase. Normalise.
		// Null when no entry has this lowercased id.
		return (String)cache.get(id);
	}

	public static void importReferences(XmlTag xml)
	{
		DataList refList 		= xml.getChildrenByName("Ref");
		int numRefs				= refList.size();
		DataList refDataObjs	= new DataList(numRefs);
		for(int i=0;i<numRefs; i++)
		{
			XmlTag ref	= (XmlTag)refList.get(i);
			// Missing Key or Data attributes become "". Unchanged entries return null, and
			// addNonNull drops them, so only changed rows are saved, in one call.
			String key 		= ref.getAttributeOr("Key", "");
			String data		= ref.getAttributeOr("Data", "");

			refDataObjs.addNonNull(createIfChanged(key, data));
		}
		if(!DataList.isNullOrEmpty(refDataObjs))
		{
			CodeRepository.getInstance().saveEntities(refDataObjs);
		}
	}

	public static boolean exists(String identifier)
	{
		return identifier != null && lookupDescription(identifier) != null;
	}

	//----------------------------------------------------------------------------
	// Upgrade: lowercase stored ids when moving to version 1
	//----------------------------------------------------------------------------

	public int getSchemaVersion()
	{
		// Version 1 is the one whose upgrade lowercases the stored ids.
		return 1;
	}

	public void swapItems(int item1Index, int item2Index)
	{
		// Runs only when crossing into version 1: arguments (0, 1) run the update, (1, 2) do not.
		if(item1Index < 1 && item2Index >= 1)
		{
			// First update the database.
			long start = System.currentTimeMillis();
			DataList ids = findUnlowercasedIds();
			lowercaseIds(ids);
			long end = System.currentTimeMillis();
			Log.info("Took " + StringUtils.formatDuration(end - start) + " to update " +
				ids.size() + " ids.");
			Log.info("Total rows in reference data: " +
				CodeRepository.getInstance().getCount(119));
		}
	}

	private DataList findUnlowercasedIds()
	{
		DataList result = new DataList();
		DataList ids =
			CodeRepository.getInstance().getUniqueIds(119);
		for(int i=0;i<ids.size();i++)
		{
			String id = ids.getString(i);
			// Ids with the "UNSAVED_" prefix are left out of the update.
			if(id.startsWith("UNSAVED_")) continue;
			// Keeps only ids that change when lowercased, such as "Abc" but not "abc".
			if(!StringUtils.areEqual((Object)id.toLowerCase(), (Object)id))
			{
				result.add(id);
			}
		}
		return result;
	}

	private void lowercaseIds(DataList uppercaseIds)
	{
		if(DataList.isNullOrEmpty(uppercaseIds)) return;
		// Batches of at most 100 keep each IN list bounded; 250 ids give three statements of 100,
		// 100 and 50.
		DataList partitionedList = DataList.partition(uppercaseIds, 100);
		for(int i=0;i<partitionedList.size();i++)
		{
			DataList<String> list = (DataList<String>)partitionedList.get(i);
			try
			{
				StringBuilder builder = TempBuffers.borrowBuilder();
				builder.append("UPDATE ");
				builder.append(TableManager.getDbNameForEntity(119));
				builder.append(" SET ");
				builder.append("UniqueId");
				builder.append(" = LOWER(");
				builder.append("UniqueId");
				builder.append(") WHERE ");
				DataList.appendSqlIn(builder, list, "UniqueId");
				String sql = TempBuffers.finishBuilder(builder);
				CodeRepository.getInstance().getIntValue(sql, 4);
			}
			catch(Exception e)
			{
				// A failed batch is logged and the next batches still run.
				Log.logException(e);
			}
		}
	}
}
