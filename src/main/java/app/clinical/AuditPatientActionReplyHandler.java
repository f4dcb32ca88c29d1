/*
 * Matches an audit-patient-action reply to its request by comparing the reply's UniqueId attribute
 * with the id given at construction, logging both ids on a mismatch. The reply body is not read.
 */
package app.clinical;

public class AuditPatientActionReplyHandler implements ReplyHandler 
{
	public static final String REPLY_TAG = "AuditPatientActionReply";
	private String expectedUniqueId = null;

	public AuditPatientActionReplyHandler(String uniqueId) 
	{
		expectedUniqueId = uniqueId;
	}

	@Override
	public void handleReply(XmlTag tag) 
	{
		// This reply carries nothing to read.
	}
	
	@Override
	public boolean accepts(XmlTag tag) 
	{
		String uniqueId = tag.getAttribute("UniqueId");
		boolean accepted = !StringUtils.isEmpty(uniqueId) && uniqueId.equals(expectedUniqueId);
		if (!accepted)
		{
			DiagnosticLog.logWithHeader("ID received from server [" + uniqueId +
					"] is different to ID on client [" + expectedUniqueId + "]");
		}
		return accepted;
	}

	@Override
	public String getTagName() 
	{
		return REPLY_TAG;
	}
}
