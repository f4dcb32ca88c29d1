package app.clinical;

/**
 * AuditPatientAction: records that the user retrieved, saved or discarded a patient's record; the
 * reply (AuditPatientActionReply, carrying the patient's UniqueId) has nothing to read.
 */
public class AuditPatientMessage extends QueueMessage
{
	private final String patientUniqueId;
	private final String action;
	private final FuzzyDate dtAction;

	public AuditPatientMessage(String patientUniqueId, String action, FuzzyDate dtAction)
	{
		this.patientUniqueId = patientUniqueId;
		this.action = action;
		this.dtAction = dtAction;
	}

	@Override
	public XmlTag buildDocument()
	{
		XmlTag root = new XmlTag("AuditPatientAction");
		root.setAttribute("UniqueId", patientUniqueId);
		root.setAttribute("Action", action);
		root.setDateTimeAttribute("DtAction", dtAction);
		return root;
	}

	@Override
	public ReplyHandler createReplyHandler()
	{
		return new AuditPatientActionReplyHandler(patientUniqueId);
	}
}
