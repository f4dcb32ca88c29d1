/*
 * Accepts a PatientRemovedReply only when its PatientUniqueId matches the id given at
 * construction. handleReply reads nothing from the reply.
 */
package app.clinical;

public class PatientRemovedReply implements ReplyHandler
{
	private static final String TAG = "PatientRemovedReply";
	private String patientUniqueId = null;

	public PatientRemovedReply(String uniqueId)
	{
		this.patientUniqueId = uniqueId;
	}

	@Override
	public void handleReply(XmlTag reply)
	{
	}

	@Override
	public boolean accepts(XmlTag reply)
	{
		// check the patient unique Id is the same to our patient's one
		String uniqueId2 = reply.getAttribute("PatientUniqueId");

		// An empty reply id is rejected before equals is called. Example: with constructor id A1,
		// reply A1 is accepted, while reply A2 is rejected and both ids are logged.
		boolean accept = !StringUtils.isEmpty(uniqueId2) && uniqueId2.equals(patientUniqueId);

		if (!accept)
		{
			DiagnosticLog.logWithHeader("ID received from server [" + uniqueId2 + "] is different to ID on client [" + patientUniqueId + "]");
		}

		return accept;
	}

	@Override
	public String getTagName()
	{
		return TAG;
	}

}
