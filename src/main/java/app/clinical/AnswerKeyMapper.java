package app.clinical;

/**
 * Builds maps of a question's answers keyed by the answers' unique IDs.
 */
class AnswerKeyMapper extends KeyedMapBuilder<AnswerRecord> {
    /**
     * Kept from the constructor; keyOf does not use it.
     */
    final Question question;
    /**
     * Constructs a key mapper for the given question.
     *
     * @param question The parent question whose answers should be indexed.
     */
    AnswerKeyMapper(Question question) {
        this.question = question;
    }

    /**
     * Gets the key of a single answer.
     *
     * @param answer The answer whose unique ID should be returned.
     * @return The answer's unique ID.
     */
    @Override
    public String keyOf(AnswerRecord answer) {
        // The defaulting getter is used so that answers without a set ID still get a key.
        return answer.getUniqueIdOrDefault();
    }
}
