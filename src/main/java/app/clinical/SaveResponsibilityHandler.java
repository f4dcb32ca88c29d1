/*
 * Handles the SaveResponsibilityReply by reading the Responsibility sent back in the reply into a
 * new object, which callers then read through getResponsibility.
 */
package app.clinical;

/**
 * The handler used for save responsibility reply messages from the server
 */
public final class SaveResponsibilityHandler extends SaveStatusHandler
{
	private static final String REPLY_TYPE = "SaveResponsibilityReply";

	/**
	 * Stays null until processSuccess has run, and each later run replaces the earlier object.
	 */
	private Responsibility responsibility = null;

	/////////////////////////////////////////////////////////////////////////////////
	// implementation of the SaveStatusHandler methods
	/////////////////////////////////////////////////////////////////////////////////

	@Override
	public String getTagName()
	{
		return REPLY_TYPE;
	}

	@Override
	protected void processSuccess(XmlTag reply)
	{
		this.responsibility = new Responsibility();

		// The child element is found using the fresh Responsibility's own tag name, then its data
		// is read into that same object.
		XmlTag child = reply.getSingleChildByName(this.responsibility.getTagName());
		this.responsibility.readFrom(child);
	}

	/////////////////////////////////////////////////////////////////////////////////
	// public interface
	/////////////////////////////////////////////////////////////////////////////////

	public Responsibility getResponsibility()
	{
		return this.responsibility;
	}
}
