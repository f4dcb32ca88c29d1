package app.clinical;

/**
 * Holds a sign-up result. Fields keep their defaults (-1, empty) until handleReply runs, which
 * then replaces the organisations list rather than appending to it.
 */
public final class PatientSignUpReply implements ReplyHandler
{
	private int errorCode = -1;
	private String suggestedUsername = "";
	private DataList organisations = new DataList();


	/*
	 * Reads the reply from the server.
	 */
	@Override
	public void handleReply(XmlTag reply)
	{
		errorCode = reply.getIntAttribute("ErrorCode");
		suggestedUsername = reply.getAttribute("SuggestedUsername");
		// Values arrive in one attribute separated by the not sign (U+00AC). For example "A¬B"
		// gives two entries.
		organisations = StringUtils.splitToList(reply.getAttribute("OrganisationsSubscribedTo"), "\u00ac");
	}


	/*
	 * Accepts every reply.
	 *
	 * @see ReplyHandler#accepts(XmlTag)
	 */
	@Override
	public boolean accepts(XmlTag reply)
	{
		return true;
	}


	/*
	 * Returns the reply tag type that this object handles replies for.
	 *
	 * @see ReplyHandler#getTagName()
	 */
	@Override
	public String getTagName()
	{
		return "PatientSignUpReply";
	}


	/**
	 * @return int
	 */
	public int getErrorCode()
	{
		return errorCode;
	}


	/**
	 * @param errorCode int
	 */
	public void setErrorCode(int errorCode)
	{
		this.errorCode = errorCode;
	}


	/**
	 * @return String
	 */
	public String getSuggestedUsername()
	{
		return suggestedUsername;
	}


	/**
	 * @param suggestedUsername String
	 */
	public void setSuggestedUsername(String suggestedUsername)
	{
		this.suggestedUsername = suggestedUsername;
	}
	/**
	 * @return DataList
	 */
	public DataList getOrganisations()
	{
		return organisations;
	}
}
