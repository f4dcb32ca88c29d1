package app.clinical;

/**
 * Writes scores into wrappers owned by the caller. The map is kept, not copied, so updates show
 * through the caller's own map.
 */
public class RetrieveLatestObsScoresReply implements ReplyHandler
{
	//
	// Attributes
	//
	// Map of the Observation wrapper (value) of each patient (key)
	private KeyValueMap wrappers = null;

	//
	// Name:		RetrieveLatestObsScoresReply
	// Arguments: 	map of Observation wrapper for each patient
	// Return:		none
	// Description:	Initiate the Observation wrapper for each patient
	//
	public RetrieveLatestObsScoresReply(KeyValueMap wrappers)
	{
		this.wrappers = wrappers;
	}

	//
	// Name:			handleReply
	// Arguments:	XmlTag reply
	// Return:			none
	// Description: Goes through each score in the reply and updates the patient's wrapper with it.
	//
	@Override
	public void handleReply(XmlTag reply)
	{
		DataList scoreList = reply.getChildrenByName("ObsScore");

		for(int i = 0, len = scoreList.size(); i < len; ++i)
		{
			XmlTag scoreXml = (XmlTag) scoreList.get(i);
			String patientId = scoreXml.getAttribute("PatientUniqueId");
			String scoringGroupId = scoreXml.getAttribute("ScoringGroupId");
			FuzzyDate dtLastPerformed = scoreXml.getDateTimeRaw("DtLastPerformed");

			XmlTag resultXml = scoreXml.getSingleChildByName("Result");

			Score result = new LocalizedTextValue();
			result.readFrom(resultXml);

			XmlTag previousResultXml = scoreXml.getSingleChildByName("ResultPrevious");

			// A missing ResultPrevious child is passed on as Score.NO_SCORE.
			Score previousResult = Score.NO_SCORE;

			if (previousResultXml != null)
			{
				previousResult = new LocalizedTextValue();
				previousResult.readFrom(previousResultXml);
			}

			// The map must hold an ObsWrapper for every PatientUniqueId in the reply. Several
			// scores for one patient update the same wrapper.
			ObsWrapper wrapper = (ObsWrapper) wrappers.get(patientId);
			// The group is identified by its ScoringGroupId tagged as a ScoringGroup.
			wrapper.updateGroup(new UniqueTag(scoringGroupId, "ScoringGroup"), dtLastPerformed, result, previousResult);
		}
	}

	//
	// Name:			accepts
	// Arguments:	XmlTag reply
	// Return:			boolean - true always
	// Description:
	//
	@Override
	public boolean accepts(XmlTag reply)
	{
		return true;
	}

	//
	// Name:			getTagName
	// Arguments:	none
	// Return:			String
	// Description: the reply tag name
	//
	@Override
	public String getTagName()
	{
		return "RetrieveLatestObsScoresReply";
	}

	//
	// Name:			getLatestObsScores
	// Arguments:	none
	// Return:			DataList of latest Scores
	// Description:
	//
	public DataList getLatestObsScores()
	{
		if (wrappers == null)
		{
			Log.debug("hmPatientToWrapper is null. CR: 928269");
		}
		// Returns the wrappers themselves, ordered by group, not the raw score entries.
		DataList obsPerformedList = wrappers.valueList();
		obsPerformedList.sortBy(ObsWrapper.orderByGroup);

		return obsPerformedList;
	}
}
