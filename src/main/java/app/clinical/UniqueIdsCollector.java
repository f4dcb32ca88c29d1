package app.clinical;

/**
 * A ReplyHandler that splits a comma separated list of uniqueIds
 * and remembers them so that they can be accessed.
 */
public class UniqueIdsCollector extends UniqueIdsListHandler
{
	/**
	 * Replaced on every parse, never appended.
	 */
	private DataList uniqueIds = new DataList();
	
	/** Creates a new instance of UniqueIdsCollector */
	public UniqueIdsCollector(String replyTag)
	{
		super(replyTag);
	} // UniqueIdsCollector

	@Override
	public DataList parseItems(XmlTag reply, int type)
	{
		// Only the ids are kept. The empty list means no entities are created.
		uniqueIds = extractUniqueIds(reply);
		return new DataList();
	} // parseItems
	
	/** Loads the items of these ids, as loadItems. */
	public DataList fetchItems(int type, DataList uniqueIds)
	{
		return loadItems(type, uniqueIds);
	}

	public DataList getUniqueIds()
	{
		return uniqueIds;
	} // getUniqueIds
} // UniqueIdsCollector
