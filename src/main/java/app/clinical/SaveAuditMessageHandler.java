package app.clinical;

/**
 * Handles the SaveAuditMessageReply for one audit message. An accepted reply leads to an update of
 * the stored message in the entity database.
 */
public final class SaveAuditMessageHandler implements ReplyHandler
{
	private AuditMessage auditMessage = null;
	
	/** Creates a new instance of SaveAuditMessageHandler */
	public SaveAuditMessageHandler(AuditMessage audit)
	{
		auditMessage = audit;
	}
	
	@Override
	public void handleReply(XmlTag reply) 
	{	
		EntityDatabase.getInstance().updateEntity(auditMessage);
	} // handleReply
	
	@Override
	public boolean accepts(XmlTag reply)
	{
		String replyUniqueId = reply.getAttribute("UniqueId");
		String uniqueId = auditMessage.getUniqueId();
		// Equality is called on the client id, so a missing reply id is rejected. The audit
		// message must have a non-null id.
		boolean accepts = uniqueId.equals(replyUniqueId);
		
		//Log a message if this handler does not accept the reply...
		if (!uniqueId.equals(replyUniqueId))
		{
			DiagnosticLog.logWithHeader("ID received from server [" + replyUniqueId
					+ "] is different to ID on client [" + uniqueId + "]");
		} // if
		
		return accepts;
	} // accepts
	
	@Override
	public String getTagName()
	{	
		return "SaveAuditMessageReply";
	} // getTagName
} // SaveAuditMessageHandler
