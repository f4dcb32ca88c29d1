/*
 * Handles the SaveLocationMoveReply by reading the LocationMove sent back in the reply into a new
 * object, which callers then read through getData.
 */
package app.clinical;

/**
 * The handler for save location move reply messages from the server
 */
public final class SaveLocationMoveHandler extends SaveStatusHandler
{
	private static final String REPLY_TYPE = "SaveLocationMoveReply";

	/**
	 * Stays null until processSuccess has run; each run replaces the earlier value.
	 */
	private LocationMove data = null;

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
		this.data = new LocationMove();

		// The child is looked up by the new LocationMove's own tag name and then read into that
		// same object.
		XmlTag child = reply.getSingleChildByName(this.data.getTagName());
		this.data.readFrom(child);
	}

	/////////////////////////////////////////////////////////////////////////////////
	// public interface
	/////////////////////////////////////////////////////////////////////////////////

	public LocationMove getData()
	{
		return this.data;
	}
}
