package app.clinical;

/**
 * Loads all of a patient's scoring group performs: the saved ones and those still pending.
 */
public final class ScoringGroupLoader
{
	private ScoringGroupLoader()
	{
	}

	/**
	 * @return a new list of the saved performs followed by the pending ones
	 */
	public static DataList load(Patient patient)
	{
		DataList performs = new DataList();
		performs.addAll(patient.getScoringGroupPerforms());
		performs.addAll(patient.getPendingPerforms());
		return performs;
	}
}
