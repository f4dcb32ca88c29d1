package app.clinical;

/**
 * LinkAccount: links the patient's app account to their record at a practice, with the account id
 * and linkage key the practice gave; the reply carries an error message, blank on success.
 */
public class LinkAccountRequest extends AbstractMessageRequest
{
	private final String accountId;
	private final String linkageKey;
	private final String odsCode;
	private String errorMessage = "";

	public LinkAccountRequest(String accountId, String linkageKey, String odsCode)
	{
		this.accountId = accountId;
		this.linkageKey = linkageKey;
		this.odsCode = odsCode;
	}

	@Override
	public String getTagName()
	{
		return "LinkAccount";
	}

	@Override
	protected void fillMessage(XmlTag message)
	{
		message.setAttribute("AccountId", accountId);
		message.setAttribute("LinkageKey", linkageKey);
		message.setAttribute("OdsCode", odsCode);
	}

	@Override
	public void handleReply(XmlTag reply)
	{
		errorMessage = reply.getStringAttributeOr("ErrorMessage", "");
	}

	@Override
	public boolean requiresApiMessageId()
	{
		return false;
	}

	/** Blank when the account was linked. */
	public String getErrorMessage()
	{
		return errorMessage;
	}
}
