package app.clinical;

/**
 * Asks the server for the entities of one table by unique id (the "Get" request of the table);
 * the reply is read by a RefreshReplyHandler.
 */
public class PatientIdsMessage extends AbstractMessageRequest
{
	private final DataList uniqueIds;
	private final int tableId;

	public PatientIdsMessage(DataList uniqueIds, int tableId)
	{
		this.uniqueIds = uniqueIds;
		this.tableId = tableId;
	}

	@Override
	public String getRequestName()
	{
		return RequestNames.getRequestName(tableId);
	}

	/**
	 * One "UniqueId" child per id, in list order.
	 */
	@Override
	protected void fillMessage(XmlTag message)
	{
		for (int i = 0; i < uniqueIds.size(); i++)
		{
			message.addChildTag("UniqueId", (String) uniqueIds.get(i));
		}
	}

	/**
	 * The handler is given its own copy of the ids, since it removes those it receives.
	 */
	@Override
	public ReplyHandler createReplyHandler()
	{
		return new RefreshReplyHandler(getTagName(), new DataList(uniqueIds));
	}

	public DataList getUniqueIds()
	{
		return uniqueIds;
	}

	public int getTableId()
	{
		return tableId;
	}
}
