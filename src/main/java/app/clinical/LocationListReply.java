package app.clinical;

public final class LocationListReply implements ReplyHandler
{
	//
	// Constants
	//
	private static final String TAG = "LocationListReply";


	//
	// Attributes
	//
	private DataList locations = null;


	/**
	 * @return {@link #locations}
	 */
	public DataList getLocations()
	{
		return locations;
	}


	/**
	 * Reads the locations sent by the server.
	 *
	 * @param reply the reply from the server
	 */
	@Override
	public void handleReply(XmlTag reply)
	{
		// A new list each call, so a repeated reply replaces earlier locations. Null before any
		// reply.
		locations = new DataList();
		DataList locationsXml = reply.getChildrenByName("Location");
		int len = locationsXml.size();
		for(int i = 0; i < len; i++)
		{
			XmlTag locXml = (XmlTag)locationsXml.get(i);
			// SystemPlaceType is read as a long; the other fields pass through as strings.
			Location4 location = Location4.create(
					locXml.getAttribute("UniqueId"),
					locXml.getAttribute("ParentUniqueId"),
					locXml.getAttribute("Description"),
					locXml.getLongAttribute("SystemPlaceType")
			);
			locations.add(location);
		}
	}


	/*
	 * Returns whether the response is handled by this class.
	 */
	@Override
	public boolean accepts(XmlTag reply)
	{
		return true;
	}


	/*
	 * Returns the LocationListReply tag name, which signifies that
	 * we will handle LocationListReply tags.
	 */
	@Override
	public String getTagName()
	{
		return TAG;
	}
}
