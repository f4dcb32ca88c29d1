package app.clinical;

/**
 * NewAccount: opens (or renews) a patient's membership account; a payment message, so the reply
 * may carry payment details.
 */
public class NewAccountRequest extends PaymentMessage
{
	private String patientUid = "";
	private String membershipUid = "";

	public static NewAccountRequest create(String patientUid, String membershipUid)
	{
		NewAccountRequest request = new NewAccountRequest();
		request.patientUid = patientUid;
		request.membershipUid = membershipUid;
		return request;
	}

	/** The renewal of an existing account's membership. */
	public static NewAccountRequest createFromAccount(Account account, String patientUid)
	{
		return create(patientUid, account.getMembershipUid());
	}

	@Override
	public String getTagName()
	{
		return "NewAccount";
	}

	@Override
	protected void fillMessage(XmlTag message)
	{
		super.fillMessage(message);
		message.setAttribute("PatientUid", patientUid);
		message.setAttribute("MembershipUid", membershipUid);
	}

	/** A new account is always paid for. */
	@Override
	public boolean requiresPayment()
	{
		return true;
	}
}
