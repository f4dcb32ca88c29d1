/*
 * Models an assessment score as a float value, a recorded flag and a colour, and derives display
 * text, sort order and a trend against a previous score from them. Each score falls into one kind,
 * tested in a fixed order: no result, then skipped, then unrecorded, then recorded. getText,
 * getSortOrder and hasComparableValue all follow that order. Only recorded scores use their value
 * for formatting, ordering and trends. Subclasses decide whether a score is skipped and what its
 * skip text is, and NO_SCORE is the shared no-result score.
 */
package app.clinical;

public abstract class Score implements Comparable {

    public static final Score NO_SCORE = new NoScore();

    // score attribute tags
    private static final String SCORE_KEY = "Score";
    private static final String SCORE_RECORDED_KEY = "ScoreRecorded";
    private static final String COLOUR_KEY = "Colour";

    // result ordering
    private static final int ORDER_RECORDED = 0;
    private static final int ORDER_UNRECORDED = 1;
    private static final int ORDER_SKIPPED = 2;
    private static final int ORDER_NOT_TESTABLE = 3;

    public abstract boolean isSkipped();

    public abstract String getSkipText();

    private float value = 0F;
    private boolean recorded = false;
    /**
     * Defaults to ScoreGroup2.DEFAULT_FREQUENCY, the same value readFrom passes as the default
     * when it reads the colour attribute.
     */
    private int colour = ScoreGroup2.DEFAULT_FREQUENCY;

    public Score() {
    }

    public Score(float value, boolean recorded, int colour) {
        this.value = value;
        this.recorded = recorded;
        this.colour = colour;
    }

    public boolean isNoResult() {
        return false;
    }

    public float getValue() {
        // The value is returned either way; this check only logs when the score is not a recorded,
        // unskipped result.
        if (!hasComparableValue()) {
            Log.debug("Calling getValue on score without value: [" + this + "]");
        }
        return value;
    }

    public int getColour() {
        return colour;
    }

    public boolean isRecorded() {
        return recorded;
    }

    /**
     * Checks run in kind order, so a skipped score shows its skip text even when recorded, and an
     * unrecorded one shows the translated not-testable text.
     */
    public String getText() {
        if (isNoResult()) {
            return "";
        } else if (isSkipped()) {
            return getSkipText();
        } else if (!isRecorded()) {
            return getNotTestableText();
        } else {
            return formatValue();
        }
    }

    public String getTextWithTrend(Score previous) {
        if (isNoResult()) {
            return "";
        }
        return StringUtils.join(getText(), getTrend(previous).getSymbol(), " ");
    }

    /**
     * Kinds rank recorded 0, unrecorded 1, skipped 2, no result 3, so an ascending sort puts
     * recorded scores first and NO_SCORE last; for example, a recorded score against an unrecorded
     * one gives 0 - 1 = -1.
     */
    public int compareResults(Score other) {
        int thisOrder = getSortOrder();
        int order = thisOrder - other.getSortOrder();
        // different kinds of result are ordered by their sort order
        if (order != 0) {
            return order;
        }
        // recorded scores are compared by value
        if (thisOrder == ORDER_RECORDED) {
            // Float.compare keeps close values such as 2.5 and 2.4 distinct, where subtracting and
            // casting to int would give 0.
            return Float.compare(getValue(), other.getValue());
        }
        // other results of the same kind are treated as equivalent for sorting purposes
        return 0;
    }

    private int getSortOrder() {
        if (isNoResult()) {
            return ORDER_NOT_TESTABLE;
        } else if (isSkipped()) {
            Log.debug("Getting sort order for skipped result: [" + this + "]");
            return ORDER_SKIPPED;
        } else if (!isRecorded()) {
            return ORDER_UNRECORDED;
        } else {
            return ORDER_RECORDED;
        }
    }

    public String toString() {
        return getText();
    }

    private boolean hasComparableValue() {
        return !isNoResult() && !isSkipped() && isRecorded();
    }

    private String formatValue() {
        return CachedDecimalFormat.formatTrimmedDouble(false, AssessmentResult.PRECISION, getValue());
    }

    public ScoreTrend getTrend(Score previous) {
        // no trend is defined around a skipped value
        if (isSkipped() || previous.isSkipped()) {
            Log.debug("Getting score trend for skipped score: [" + this + "], [" + previous + "]");
            return ScoreTrend.UNDEFINED;
        }
        // need two comparable results to determine trend
        if (!hasComparableValue() || !previous.hasComparableValue()) {
            return ScoreTrend.UNDEFINED;
        }
        // For example, 3.0 now against 5.0 before gives -2.0, which is DECREASING; equal values
        // give CONSTANT.
        float trend = getValue() - previous.getValue();
        if (trend < 0) {
            return ScoreTrend.DECREASING;
        } else if (trend > 0) {
            return ScoreTrend.INCREASING;
        } else {
            return ScoreTrend.CONSTANT;
        }
    }

    /**
     * Writes value, recorded and colour as three XmlTag attributes; readFrom reads the same keys
     * back.
     */
    public void writeTo(XmlTag container) {
        container.setFloatAttribute(Score.SCORE_KEY, value);
        container.setYesNoAttribute(Score.SCORE_RECORDED_KEY, recorded);
        container.setIntAttribute(Score.COLOUR_KEY, colour);
    }

    public void readFrom(XmlTag container) {
        value = container.getFloatAttributeOr(Score.SCORE_KEY);
        recorded = container.getFlagAttribute(Score.SCORE_RECORDED_KEY);
        colour = container.getIntAttribute(Score.COLOUR_KEY, ScoreGroup2.DEFAULT_FREQUENCY);
    }

    public static final String getNotTestableText() {
        return TranslationCalls.translateWithContext("NT", "non testable");
    }

    /**
     * Copies the measurement value and uses its validity as the recorded flag; colour is left
     * unchanged.
     */
    public void readFromRecord(BloodPressureMeasurement measurement) {
        value = measurement.getValue();
        recorded = measurement.isValid();
    }

    public int compareTo(Object obj) {
        return compareResults((Score) obj);
    }

    /**
     * The number of entries a recorded score counts: its whole value; none when unrecorded.
     */
    public int getCount() {
        // The cast truncates toward zero, so a recorded 2.7 counts as 2.
        return isRecorded() ? (int) getValue() : 0;
    }

}
