package app.clinical;

/**
 * RequestPharmacyList: the pharmacies near a post code that a patient can nominate; the reply lists
 * them, or carries an error for the user.
 */
public class RequestPharmacyListRequest extends AbstractMessageRequest
{
	private final String patientUniqueId;
	private final String postCode;
	private DataList pharmacies = new DataList();
	private String error = "";

	public RequestPharmacyListRequest(String patientUniqueId, String postCode)
	{
		this.patientUniqueId = patientUniqueId;
		this.postCode = postCode;
	}

	@Override
	public String getTagName()
	{
		return "RequestPharmacyList";
	}

	@Override
	protected void fillMessage(XmlTag message)
	{
		message.setAttribute("PatientUniqueId", patientUniqueId);
		message.setAttribute("PostCode", postCode);
	}

	@Override
	public boolean accepts(XmlTag reply)
	{
		return true;
	}

	@Override
	public void handleReply(XmlTag reply)
	{
		pharmacies = new DataList();
		Pharmacy.addAllFrom(reply, pharmacies);
		error = reply.getStringAttributeOr("Error", "");
	}

	@Override
	public boolean requiresApiMessageId()
	{
		return false;
	}

	public DataList getPharmacies()
	{
		return pharmacies;
	}

	/** The server's message when no list could be given; blank otherwise. */
	public String getError()
	{
		return error;
	}
}
