/*
 * Sends the patient's unique id as a ListAppointmentOrgs message and builds one Organisation from
 * each Organisation child of the reply. getOrganisations returns the list from the last reply
 * handled, or an empty list before any reply.
 */
package app.clinical;

/**
 * ListAppointmentOrgs: the organisations a patient can book appointments with; the reply holds one
 * Organisation child each.
 */
public class ListAppointmentOrgsRequest extends AbstractMessageRequest
{
	private final String patientUniqueId;
	private DataList organisations = new DataList();

	public ListAppointmentOrgsRequest(String patientUniqueId)
	{
		this.patientUniqueId = patientUniqueId;
	}

	@Override
	public String getTagName()
	{
		return "ListAppointmentOrgs";
	}

	@Override
	protected void fillMessage(XmlTag message)
	{
		message.setAttribute("PatientUniqueId", patientUniqueId);
	}

	@Override
	public boolean accepts(XmlTag reply)
	{
		return true;
	}

	@Override
	public void handleReply(XmlTag reply)
	{
		// The list is replaced, not added to, so handling a second reply drops the organisations
		// from the first.
		organisations = new DataList();
		DataList tags = reply.getChildrenByName("Organisation");
		for (int i = 0; i < tags.size(); i++)
		{
			Organisation organisation = new Organisation();
			organisation.readXml((XmlTag) tags.get(i));
			organisations.add(organisation);
		}
	}

	@Override
	public boolean requiresApiMessageId()
	{
		return false;
	}

	public DataList getOrganisations()
	{
		return organisations;
	}
}
