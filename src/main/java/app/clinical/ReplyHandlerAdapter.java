package app.clinical;

/**
 * This is a 'Class Adapter' for ReplyHandlers, it provides a default implementation of the ReplyHandler interface.
 * It simplifies the task of writing Reply Handlers
 */

public class ReplyHandlerAdapter implements ReplyHandler
{
	/**
	 * Null until a reply has been handled or setItems is called.
	 */
	private DataList items = null;
	private FuzzyDate lastRetrieved = null;
	private String replyName = "";
	/**
	 * -1 means the type is derived from the tag of the first reply. That type is then kept for
	 * later replies.
	 */
	private int type = -1;
	
	/**
	 * If true then only items that have changed will have been sent back by the server and 
	 * the items list will only contain these changes.
	 */
	protected boolean changesOnly = false;
	
	public ReplyHandlerAdapter(String replyName)
	{
		this.replyName = replyName;
	} // ReplyHandlerAdapter
	
	public ReplyHandlerAdapter(String replyName, int type)
	{
		this.replyName = replyName;
		this.type = type;
	} // ReplyHandlerAdapter

	@Override
	public void handleReply(XmlTag reply)
	{
		String tag = reply.getTagName();
		
		if (this.type == -1)
			this.type = RequestNames.typeOfRequest(tag);
		
		this.items = parseItems(reply, this.type);
		
		// afterParse runs before changesOnly is read, so during afterParse isChangesOnly still
		// reflects the previous reply.
		lastRetrieved = reply.getDateTimeRaw("DtLastRetrieved");
		
		afterParse(reply);
		
		changesOnly = reply.getFlagAttribute("HaveGotChangesOnly");
	} // handleReply
	
	public DataList parseItems(XmlTag reply, int type)
	{
		DataList children = reply.getChildren();
		int size = children.size();
		DataList items = new DataList(size);

		for (int i = 0; i < size; i++)
		{
			XmlTag child = (XmlTag)children.get(i);

			// ReferenceData children are imported and never added to items.
			if (child.getTagName().equals("ReferenceData"))
				ReferenceData.importReferences(child);
			else
			{
				// Every other child is created as the handler's type, whatever its tag name.
				StorableEntity entity = (StorableEntity) EntityDatabase.createEntity(type);
				entity.fromData(child);

				//A visit that names a patient but has no child Patient tag is not shown;
				//the user is notified about it instead.
				if (entity instanceof Visit && !StringUtils.isEmpty(child.getAttributeOrEmpty("PatientUniqueId"))
					&& child.getSingleChildByName("Patient") == null)
				{
					Visit visit = (Visit)entity;
					FuzzyDate dtRequested = visit.getDtRequested();
					String requestedStaffName = visit.getRequestedStaffName();

					Notification notification = Notification.createUserNotification();
					final String htmlRequestedStaffName = HtmlText.escapeHtml(requestedStaffName);
					final String msg =  "A visit has been downloaded for a patient whose registration has not been saved or whose record you are not able to access. The visit will not display in Mobile Working."
							+ "<BR>"
							+ "<BR>"
							+ "Visit Details:"
							+ "<BR>"
							+ " Requested " + dtRequested
							+ "<BR>"
							+ " with " + htmlRequestedStaffName;

					notification.setMessage(msg);

					// A failed notification save is only logged. The visit is left out of items
					// either way.
					if (!EntityDatabase.getInstance().saveEntity(notification))
						DiagnosticLog.logErrorMessage("CR: 6982357 - Failed to save notification for unhandled visit " + visit.getUniqueId());

				}
				else
					items.add(entity);
			} // if..else
		} // for

		return items;
	} // parseItems

	/**
	 * Provides a hook that sub-classes can implement. It is allow processing of the original reply
	 * after the reply has been parsed. The items themselves have already been filtered out of
	 * the reply.
	 * By default, this method does nothing.
	 * 
	 * @param reply The unfiltered reply.
	 */
	public void afterParse(XmlTag reply)
	{
		// for subclasses to override.
	} // afterParse

	public DataList getItems() 
	{
		return this.items;
	} // getItems

	public void setItems(DataList items) 
	{
		this.items = items;
	} // setItems

	public FuzzyDate getLastRetrieved()
	{
		return lastRetrieved;
	} // getLastRetrieved

	public void setLastRetrieved(FuzzyDate lastRetrieved)
	{
		this.lastRetrieved = lastRetrieved;
	} // setLastRetrieved

	public int getType()
	{
		return this.type;
	} // getType

	@Override
	public boolean accepts(XmlTag reply)
	{
		return true;
	} // accepts

	@Override
	public String getTagName()
	{
		return replyName;
	} // getTagName

	/**
	 * Returns true if the server only sent items that have been marked as changed, otherwise the server has sent back
	 * all the downloaded entities.
	 * 
	 * @return true if the server only returned changed items.
	 */
	public boolean isChangesOnly()
	{
		return changesOnly;
	} // isChangesOnly

	public void setChangesOnly(boolean changesOnly)
	{
		this.changesOnly = changesOnly;
	} // setChangesOnly
} // ReplyHandlerAdapter
