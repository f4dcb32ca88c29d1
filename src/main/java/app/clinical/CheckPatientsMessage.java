package app.clinical;

/**
 * CheckPatients: asks which of a batch of cached patients are still registered; the reply
 * (CheckPatientsReply) is read by CheckPatientsReplyHandler.
 */
public class CheckPatientsMessage extends QueueMessage
{
	private final DataList patientUniqueIds;

	public CheckPatientsMessage(DataList patientUniqueIds)
	{
		this.patientUniqueIds = patientUniqueIds;
	}

	@Override
	public XmlTag buildDocument()
	{
		XmlTag root = new XmlTag("CheckPatients");
		root.setAttribute("UniqueIdsList", DataList.join(patientUniqueIds, ","));
		return root;
	}

	@Override
	public ReplyHandler createReplyHandler()
	{
		return new CheckPatientsReplyHandler(patientUniqueIds);
	}

	@Override
	public boolean requiresApiMessageId()
	{
		return false;
	}
}
