/*
 * Reads the integer Status attribute from an OfferRecordAccessReply tag. Any other tag, or a
 * missing status, raises UnexpectedTagException.
 */
package app.clinical;

public final class OfferRecordAccessReply implements ReplyHandler
{
	/**
	 * Static, so every instance shares one status. It is -1 until the first reply is handled, and
	 * each later reply overwrites it.
	 */
	private static int status = -1;

	@Override
	public void handleReply(XmlTag reply) throws UnexpectedTagException
	{
		String tagName = reply.getTag();

		if(!tagName.equals(getTagName()))
		{
			throw new UnexpectedTagException("Unexpected tag " + tagName);
		}

		status = reply.getIntAttribute("Status");

		// The value is stored before this check, so a missing status still leaves
		// Integer.MIN_VALUE in the shared field.
		if (status == Integer.MIN_VALUE)
		{
			throw new UnexpectedTagException("Missing status");
		}
	}

	@Override
	public boolean accepts(XmlTag reply)
	{
		return true;
	}

	public int getStatus()
	{
		return status;
	}

	/** @see ReplyHandler#getTagName() */
	@Override
	public String getTagName()
	{
		return "OfferRecordAccessReply";
	}
}
