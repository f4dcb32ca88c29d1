package app.clinical;

/**
 * A recall added from the add-recall screen: a CallRecall made for the current user.
 */
public class Recall extends CallRecall
{
	/**
	 * A new unsaved recall of the given CallRecallType unique id, due on recallDate.
	 */
	public static Recall createRecall(Event event, String recallTypeUid, FuzzyDate recallDate)
	{
		Recall recall = new Recall();
		recall.initNew();
		recall.setEvent(event);
		recall.setRecallType(recallTypeUid);
		recall.setRecallDate(recallDate);
		recall.setUnitOwnerUid(Session2.getCurrentUserUniqueId());
		recall.setDtRecallStatusUpdated(FuzzyDate.now());
		return recall;
	}
}
