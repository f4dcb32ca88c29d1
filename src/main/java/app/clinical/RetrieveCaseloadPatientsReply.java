/*
 * Collects full patient records for one caseload. It accepts a reply only when its
 * CaseloadUniqueId equals the id given at construction, checks the tag name, then builds a Patient
 * from each Patient child.
 */
package app.clinical;

public class RetrieveCaseloadPatientsReply implements ReplyHandler
{
	//
	// Constants
	//
	private static final String TAG = "RetrieveCaseloadPatientsReply";
	private static final String CASELOAD_UNIQUE_ID = "CaseloadUniqueId";
	//
	// Attributes
	//
	private DataList patients = new DataList();
	/**
	 * The id set by the constructor, compared against each reply in accepts.
	 */
	private String caseloadUniqueId = null;

	public RetrieveCaseloadPatientsReply(String caseloadUniqueId)
	{
		this.caseloadUniqueId = caseloadUniqueId;
	}

	/*
	 * Reads the reply from the server and populates the patients DataList with Patients.
	 *
	 * @param reply the reply containing patients
	 */
	@Override
	public void handleReply(XmlTag reply) throws UnexpectedTagException
	{
		String tagName = reply.getTag();

		// A reply with any other tag throws before any patient is read, so the list is left
		// unchanged.
		if(!tagName.equals(getTagName()))
		{
			throw new UnexpectedTagException("Unexpected tag " + tagName);
		}

		DataList patientsXml = reply.getChildrenByName("Patient");

		int len = patientsXml.size();

		for(int i = 0; i < len; i++)
		{
			XmlTag patientXml = (XmlTag)patientsXml.get(i);
			Patient patient = new Patient();
			patient.readFromXml(patientXml);
			// Set after readFromXml, so every stored patient ends up marked as a full record.
			patient.setSummaryOnly(false);
			// The list is created once, so a second handled reply appends its patients after the
			// first.
			patients.add(patient);
		}
	}

	public DataList getPatients()
	{
		return patients;
	}


	@Override
	public boolean accepts(XmlTag reply)
	{
		String id2 = reply.getAttribute(CASELOAD_UNIQUE_ID);

		// Example: with constructor id C1, reply C1 is accepted. An empty id, or C2, logs both
		// values and is rejected.
		boolean shouldAccept = !StringUtils.isEmpty(id2) && id2.equals(caseloadUniqueId);

		if(!shouldAccept)
		{
			DiagnosticLog.logWithHeader("ID received from server [" + id2 + "] is different to ID on client [" + caseloadUniqueId +"]");
		}

		return shouldAccept;
	}

	@Override
	public String getTagName()
	{
		return TAG;
	}

}
