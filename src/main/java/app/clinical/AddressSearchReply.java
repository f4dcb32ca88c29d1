/*
 * Collects a server reply into two lists: the text value of each Results child, and an
 * Organisation built from each Organisation child. Both lists are created once per instance, so
 * calling handleReply twice on the same object keeps the earlier entries. getResults and
 * getOrganisations return those same lists.
 */
package app.clinical;

public final class AddressSearchReply implements ReplyHandler
{
	//
	// Attributes
	//
	private DataList results = new DataList();
	private DataList organisations = new DataList();

	//
	// Constants
	//
	private static final String ADDRESS_SEARCH_TAG = "AddressSearchReply";



	/*
	 *
	 * @see ReplyHandler#handleReply(XmlTag)
	 */
	@Override
	public void handleReply(XmlTag reply)
	{
		// get the list of results
		DataList resultsXML = reply.getChildrenByName("Results");
		// populate the results list
		for(int i = 0, len = resultsXML.size(); i < len; i++)
		{
			XmlTag result = (XmlTag) resultsXML.get(i);
			String zip = result.getValueAsString();
			results.add(zip);
		}
		DataList orgsXML = reply.getChildrenByName("Organisation");
		for (int i = 0; i < orgsXML.size(); i++)
		{
			Organisation organisation = new Organisation();
			// readXml fills the new Organisation from its child tag before it is stored, and the
			// order of the children is kept.
			organisation.readXml((XmlTag)orgsXML.get(i));
			organisations.add(organisation);
		}
	}


	/*
	 *
	 * @see ReplyHandler#accepts(XmlTag)
	 */
	@Override
	public boolean accepts(XmlTag reply)
	{
		// Every reply routed here by tag name is taken, and nothing in it is checked.
		return true;
	}


	/*
	 *
	 * @see ReplyHandler#getTagName()
	 */
	@Override
	public String getTagName()
	{
		return ADDRESS_SEARCH_TAG;
	}
	public DataList getResults()
	{
		return results;
	}

	public DataList getOrganisations()
	{
		return organisations;
	}
}
