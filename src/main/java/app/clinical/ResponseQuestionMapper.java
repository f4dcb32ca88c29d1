/*
 * Maps each ScoreSummary response to its question, the key EscalationRules uses to index responses
 * by question.
 */
package app.clinical;

final class ResponseQuestionMapper extends Transformer {
	public ScoreDefinition getQuestion(ScoreSummary summary) {
		return summary.getScoreDefinition();
	}

	@Override
	public Object transform(Object value) {
		return getQuestion((ScoreSummary) value);
	}
}
