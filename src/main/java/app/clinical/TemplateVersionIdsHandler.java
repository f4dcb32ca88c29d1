package app.clinical;

/**
 * Handles the reply listing the latest template version unique ids maintained by the server.
 */
public final class TemplateVersionIdsHandler implements ReplyHandler
{
	/**
	 * Null until a reply has been handled.
	 */
	private DataList templateUniqueIds = null;

	@Override
	public void handleReply(XmlTag reply) 
	{
		String uniqueIds = reply.getAttribute("UniqueIds");
		// The UniqueIds attribute holds a comma-separated list of the latest template version ids.
		templateUniqueIds = StringUtils.tokenize(uniqueIds, ",");
	} // handleReply
	
	@Override
	public boolean accepts(XmlTag reply)
	{
		return true;
	} // accepts
	
	@Override
	public String getTagName()
	{
		return "RetrieveLatestTemplateVersionUniqueIdsReply";
	} // getTagName

	/////////////////////////////////////////////////////////////////////////////////
	
	public DataList getTemplateUniqueIds()
	{
		return this.templateUniqueIds;
	} // getTemplateUniqueIds
} // TemplateVersionIdsHandler
