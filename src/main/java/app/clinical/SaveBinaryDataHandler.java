package app.clinical;

/**
 * Records the status code of the SaveBinaryDataReply for one binary data id.
 */
public class SaveBinaryDataHandler implements ReplyHandler
{
	public static final String REPLY_TYPE = "SaveBinaryDataReply";
	private static final String STATUS_FIELD = "Status"; 

	/**
	 * -1 means no reply has been handled and setStatus has not been called.
	 */
	private int status = -1;;
	private String uniqueId = null;
	
	/** Creates a new instance of SaveBinaryDataHandler */
	public SaveBinaryDataHandler(String uniqueId)
	{
		this.uniqueId = uniqueId;
	} 
	
	/* 
	 * Stores the status code sent back by the server.
	 */
	
	@Override
	public void handleReply(XmlTag reply) 
	{	
		// Overwrites any status set earlier with the server's Status attribute.
		status = reply.getIntAttribute(STATUS_FIELD);
	} // handleReply

	public int getStatus() 
	{
		return status;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}


	
	@Override
	public boolean accepts(XmlTag reply)
	{
		String replyUniqueId = reply.getAttribute("UniqueId");
		// Only a non-empty reply id equal to the constructor id is accepted. With a null
		// constructor id, no reply is accepted.
		boolean accepts = !StringUtils.isEmpty(replyUniqueId) && replyUniqueId.equals(uniqueId);
		
		//Log a message if this handler does not accept the reply...
		if (!accepts)
		{
			DiagnosticLog.logWithHeader("ID received from server [" + replyUniqueId
					+ "] is different to ID on client [" + uniqueId + "]");
		} // if
		
		return accepts;
	} // accepts
	
	@Override
	public String getTagName() 
	{	
		return REPLY_TYPE;
	} // getTagName
}
