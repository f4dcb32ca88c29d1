package app.clinical;

/**
 * A ReplyHandler that splits a comma separated list of uniqueIds
 * and creates an entity of the requested type for each of them.
 */

public class UniqueIdsListHandler extends ReplyHandlerAdapter
{
	/**
	 * Tag of the child whose text holds the comma-separated ids.
	 */
	public final static String UNIQUE_IDS_LIST_TAG = "UniqueIdsList";
	public final static String COMMA = ",";
	private String name = null;
	
	public UniqueIdsListHandler(String name) 
	{
		super(name);
		this.name = name;
	} // UniqueIdsListHandler

	@Override
	public DataList parseItems(XmlTag reply, int type)
	{
		DataList uniqueIds = extractUniqueIds(reply);
		
		return loadItems(type, uniqueIds);
		
	} // parseItems
	
	protected DataList extractUniqueIds(XmlTag reply)
	{
		// The reply must contain a UniqueIdsList child.
		XmlTag child = reply.getSingleChildByName(UNIQUE_IDS_LIST_TAG);
		String uniqueIdsList = child.getTextValue();
		return StringUtils.splitToList(uniqueIdsList, COMMA);
	}

	public DataList loadItems(int type, DataList uniqueIds)
	{
		DataList results = new DataList();
		
		for (int i = 0, count = uniqueIds.size(); i < count; i++ )
		{
			String uniqueId = (String)uniqueIds.get(i);
			// Each id is loaded through TaskRunner into the shared results list, and that list is
			// returned without waiting here.
			TaskRunner2.execute(new ItemLoader(this, type, uniqueId, results));
		} // for
		return results;
	} // loadItems

	@Override
	public boolean accepts(XmlTag reply) 
	{
		// Every reply is accepted.
		return true;
	} // accepts

	@Override
	public String getTagName() 
	{
		return name;
	} // getTagName
} // UniqueIdsListHandler
