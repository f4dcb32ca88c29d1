package app.clinical;

/**
 * The "ListAnswers" question of a questionnaire template: a radio or check box list of answer
 * records, looked up by their unique ids.
 */
public class ListAnswersQuestion extends ListQuestion
{
	/**
	 * The answer records this question offers.
	 */
	public DataList getAnswerRecords()
	{
		return getAnswers();
	}

	/**
	 * The unique ids of the offered answer records.
	 */
	public DataList getAnswerIds()
	{
		return getAnswerKeys();
	}

	/**
	 * The offered answer records with the given ids, in the order of the ids (null for an unknown id).
	 */
	public DataList findAnswers(DataList answerIds)
	{
		return getAnswersByKeys(answerIds);
	}
}
