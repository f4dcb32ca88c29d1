/*
 * Loads each PatientDetails child into a PatientDetails entity stamped with the current time,
 * removes duplicates from the list, and saves them all in one call. Every reply is accepted.
 */
package app.clinical;

public class PatientDetailsReplyHandler implements ReplyHandler
{
	public PatientDetailsReplyHandler()
	{
	}
	
	@Override
	public void handleReply(XmlTag tag)
	{
		DataList patients = tag.getChildrenByName("PatientDetails");
		DataList cachedPatients = new DataList();
		for(int i = 0; i < patients.size(); ++i)
		{
			XmlTag patient = (XmlTag) patients.get(i);
			PatientDetails p = new PatientDetails();
			p.loadFromTag(patient);
			p.setTouched(FuzzyDate.now());
			cachedPatients.add(p);
		}
		cachedPatients.removeDuplicates();
		EntityDatabase.getInstance().saveEntities(cachedPatients);
	}

	@Override
	public boolean accepts(XmlTag tag)
	{
		return true;
	}

	@Override
	public String getTagName()
	{
		return "CachePatientDetails";
	}
}
