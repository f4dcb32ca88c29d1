/*
 * Builds one full Patient per Patient child of the reply into a list sized to the child count.
 */
package app.clinical;

public class RetrieveEpisodeListReply implements ReplyHandler
{
	private static final String TAG = "RetrieveEpisodeListReply";
	/**
	 * Null until handleReply runs; each call replaces the list rather than appending to it.
	 */
	private DataList patients = null;

	@Override
	public void handleReply(XmlTag reply)
	{
		DataList patientXmls = reply.getChildrenByName("Patient");

		int size = patientXmls.size();
		patients = new DataList(size);

		for(int i = 0; i < size; i++)
		{
			XmlTag patientXml = (XmlTag)patientXmls.get(i);
			Patient patient = new Patient();
			patient.readFromXml(patientXml);
			// Set after readFromXml, so the summary flag ends false whatever the XML held.
			patient.setSummaryOnly(false);
			patients.add(patient);
		}
	}

	@Override
	public boolean accepts(XmlTag reply)
	{
		return true;
	}

	@Override
	public String getTagName()
	{
		return TAG;
	}

	public DataList getPatients()
	{
		return patients;
	}

}
