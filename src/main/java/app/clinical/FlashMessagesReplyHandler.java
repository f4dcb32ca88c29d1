/*
 * Turns a flash-messages reply into the handler's item list. Each FlashMessage child is loaded
 * into a FlashMessage object in reply order, and any other child is logged and skipped. The
 * reply's last-retrieved time and changes-only flag are stored through the inherited setters and
 * field. accepts lets a reply through only when its StaffUniqueId attribute equals the staff id
 * given at construction, and logs both ids otherwise.
 */
package app.clinical;

public final class FlashMessagesReplyHandler extends ReplyHandlerAdapter
{
	private static final String REPLY_TAG = "FlashMessagesReply";
	public static final String FLASH_MESSAGE_TAG = "FlashMessage";
	private static final String STAFF_UNIQUE_ID_KEY = "StaffUniqueId";
	
	private String staffUniqueId = null;
	
	public FlashMessagesReplyHandler(String uniqueId)
	{
		super(REPLY_TAG);
		
		this.staffUniqueId = uniqueId;
	}

	@Override
	public void handleReply(XmlTag tag)
	{
		DataList flashMessages = new DataList();
		DataList childTags = tag.getChildren2();
		
		for (int i=0; i<childTags.size(); ++i)
		{
			XmlTag childTag = (XmlTag) childTags.get(i);
			String name = childTag.getName();
			if (name.equals(FLASH_MESSAGE_TAG))
			{
				FlashMessage flashMessage = new FlashMessage();
				flashMessage.fromData(childTag);
				flashMessages.add(flashMessage);
			}
			else
			{
				DiagnosticLog.logErrorMessage("Unexpected tag in FlashMessages message: " + name);
			}
		}
		
		this.setLastRetrieved(tag.getDateTimeRaw("DtLastRetrieved"));
		this.setItems(flashMessages);
		this.changesOnly = tag.getFlagAttribute("HaveGotChangesOnly");
	}
	
	@Override
	public boolean accepts(XmlTag tag)
	{
		String uniqueId = tag.getAttribute(STAFF_UNIQUE_ID_KEY);
		// An empty or missing attribute is rejected before the comparison.
		boolean accepted = !StringUtils.isEmpty(uniqueId) && uniqueId.equals(staffUniqueId);
		if (!accepted)
		{
			DiagnosticLog.logWithHeader("ID received from server [" + uniqueId +
					"] is different to ID on client [" + staffUniqueId + "]");
		}
		return accepted;
	}
	
	@Override
	public String getTagName() 
	{
		return REPLY_TAG;
	}
}
