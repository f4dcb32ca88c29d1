package app.clinical;

/**
 * Builds one CaseloadItem per Caseload child. The list is never cleared, so a second reply appends
 * to the first.
 */
public class RetrieveCaseloadsReply implements ReplyHandler
{
	//
	// Constants
	//
	private static final String TAG = "RetrieveCaseloadsReply";
	//
	// Attributes
	//
	private DataList caseloads = new DataList();

	public RetrieveCaseloadsReply()
	{
	}

	/*
	 * Reads the reply from the server and populates the Caseloads DataList with CaseloadItems.
	 *
	 * @param reply the reply containing caseloads
	 */
	@Override
	public void handleReply(XmlTag reply) throws UnexpectedTagException
	{
		String tagName = reply.getTag();

		// A reply with another tag throws here, before any caseload is added.
		if(!tagName.equals(getTagName()))
		{
			throw new UnexpectedTagException("Unexpected tag " + tagName);
		}

		DataList caseloadsXml = reply.getChildrenByName("Caseload");

		int len = caseloadsXml.size();

		for(int i = 0; i < len; i++)
		{
			XmlTag caseloadXml = (XmlTag)caseloadsXml.get(i);
			CaseloadItem caseload = new CaseloadItem();
			// Attributes are copied across as returned, with no check for absent values.
			String uniqueId = caseloadXml.getAttribute("UniqueId");
			String name =  caseloadXml.getAttribute("Name");
			String teamName = caseloadXml.getAttribute("TeamName");
			String iconUid = caseloadXml.getAttribute("IconUniqueId");
			caseload.setCaseloadUniqueId(uniqueId);
			caseload.setName(name);
			caseload.setTeamName(teamName);
			caseload.setIconUniqueId(iconUid);
			caseloads.add(caseload);
		}
	}


	/*
	 * Returns the Caseloads DataList of CaseloadItems.
	 */
	public DataList getCaseloads()
	{
		return caseloads;
	}


	/*
	 * Returns whether this class will accept the reply from the server.
	 */
	@Override
	public boolean accepts(XmlTag reply)
	{
		return true;
	}


	/*
	 * Returns the XML tag that identifies the reply types
	 * that we will handle with this class.
	 */
	@Override
	public String getTagName()
	{
		return TAG;
	}

}
