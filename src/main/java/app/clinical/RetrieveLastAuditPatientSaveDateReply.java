package app.clinical;

/**
 * One reply covering several patients. Accepts only replies whose patients were all in the
 * requested id list.
 */
public final class RetrieveLastAuditPatientSaveDateReply implements ReplyHandler
{
	//
	// Attributes
	//
	private KeyValueMap lastSavedDates = new KeyValueMap();

	private DataList patientIds = new DataList();

	//
	// Constants
	//
	private static final String TAG = "RetrieveLastAuditPatientSaveDateReply";
	private static final String PATIENT_TAG = "Patient";
	private static final String DT_LAST_SAVED_TAG = "DtLastSaved";

	//
	// Name:		RetrieveLastAuditPatientSaveDateReply
	// Arguments:	DataList patientIds
	// Description: Initiates a wrapper so there is only one reply for multiple patients.
	//					- DataList is a list of patient IDs
	public RetrieveLastAuditPatientSaveDateReply(DataList patientIds)
	{
		// The caller's list is kept, not copied, and is what accepts checks against.
		this.patientIds = patientIds;
	}

	//
	// Name:		handleReply
	// Arguments:	XmlTag reply
	// Return:		None
	// Description: Puts in the lastSavedDate info for each patient into KeyValueMap lastSavedDates.
	//
	@Override
	public void handleReply(XmlTag reply)
	{
		DataList patientXmls = reply.getChildrenByName(PATIENT_TAG);
		for(int i = 0, len = patientXmls.size(); i < len; ++i)
		{
			XmlTag patientXml = (XmlTag) patientXmls.get(i);
			String uniqueId = patientXml.getAttribute("patientId");
			FuzzyDate lastUpdate = patientXml.getDateTimeRaw(DT_LAST_SAVED_TAG);
			// Keyed by the patientId attribute. A repeated id overwrites the earlier date.
			lastSavedDates.put(uniqueId, lastUpdate);
		}
	}

	//
	// Name:		accepts
	// Arguments:	XmlTag reply
	// Return:		boolean - true if every patient in the reply is in this wrapper's patient list
	//							false otherwise
	// Description: checks that the reply holds no patient this wrapper did not ask for.
	//
	@Override
	public boolean accepts(XmlTag reply)
	{
		// A reply with no Patient children is accepted.
		boolean accept = true;
		DataList patientXmls = reply.getChildrenByName(PATIENT_TAG);
		for(int i = 0, len = patientXmls.size(); i < len; ++i)
		{
			XmlTag patientXml = (XmlTag) patientXmls.get(i);
			String id = patientXml.getAttribute("patientId");
			// One unrequested id rejects the whole reply. Requested ids missing from the reply are
			// allowed, so for a request for A and B, a reply holding only A passes.
			if(!patientIds.contains(id))
			{
				// Can't have any extra when we accept
				accept = false;
				break;
			}
		}

		return accept;
	}

	//
	// Name:		getTagName
	// Return:		String
	// Description: Static String TAG
	//
	@Override
	public String getTagName()
	{
		return TAG;
	}

	//
	// Name:		getLastSavedDates
	// Return:		KeyValueMap
	// Description: Map of all last saved dates of each patient (key) to datetime
	//
	public KeyValueMap getLastSavedDates()
	{
		return lastSavedDates;
	}
}
