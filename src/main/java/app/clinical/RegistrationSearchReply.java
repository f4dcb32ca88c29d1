/*
 * Reads a registration search reply as either a validation error or a list of patients, one built
 * from each Patient child.
 */
package app.clinical;

public final class RegistrationSearchReply implements ReplyHandler
{
	private static final String TAG = "RegistrationSearchReply";
	//
	// Attributes
	//
	private DataList patients = null;
	private String validationError = null;

	@Override
	public void handleReply(XmlTag reply)
	{
		DataList errors = reply.getChildrenByName("ValidationError");
		// Only the first ValidationError's text is kept. On that path the method returns early,
		// and getPatients stays null.
		if(! CollectionUtils.isEmpty(errors))
		{
			XmlTag error = (XmlTag)errors.getFirst();
			validationError = error.getValueAsString();
			return;
		}
		DataList patientsXml = reply.getChildrenByName("Patient");
		// A new list is made on each call, replacing any from an earlier reply. With no Patient
		// children it is empty, not null.
		this.patients = new DataList();

		for(int i = 0, len = patientsXml.size(); i < len; i++)
		{
			XmlTag patientXml = (XmlTag)patientsXml.get(i);
			Patient patient = new Patient();
			patient.readFromXml(patientXml);
			patients.add(patient);
		}
	}

	/**
	 * @return DataList
	 */
	public DataList getPatients()
	{
		return this.patients;
	}

	/**
	 * @return String
	 */
	public String getValidationError()
	{
		return this.validationError;
	}
	/**
	 * @see ReplyHandler#accepts(XmlTag)
	 */
	@Override
	public boolean accepts(XmlTag reply)
	{
		return true;
	}
	/**
	 * @see ReplyHandler#getTagName()
	 */
	@Override
	public String getTagName()
	{
		return TAG;
	}
}
