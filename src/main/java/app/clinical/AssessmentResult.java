/*
 * Holds one assessment entry: two FuzzyDate fields (resultCode and resultValue), a current and a
 * previous Score, free text fields, and the UniqueTag record it belongs to, and turns these into
 * display text. Both dates start at FuzzyDate.maxValue() and both scores at Score.NO_SCORE, so
 * score text stays empty and the trend UNDEFINED until a score is set. Score text and trend symbol
 * come from comparing score against previousScore. The static comparators sort entries by either
 * date, and DEFAULT_ORDER uses the result value.
 */
package app.clinical;

import java.io.Serializable;
import java.util.Comparator;

public class AssessmentResult implements Serializable {

    /**
     * Shared instance built around a fresh UniqueTag; its setters still work, so any change made
     * through one reference to EMPTY is seen through every other.
     */
    public static final AssessmentResult EMPTY = new AssessmentResult(new UniqueTag());

    /**
     * Decimal places passed to CachedDecimalFormat.formatTrimmedDouble when Score formats a
     * recorded value.
     */
    public static final int PRECISION = 5;

    public static final String DUPLICATE_ERROR_MESSAGE = TranslationCalls.translate("Error: Duplicate. You must stop one.");

    private FuzzyDate resultCode = FuzzyDate.maxValue();
    private FuzzyDate resultValue = FuzzyDate.maxValue();
    private Score score = Score.NO_SCORE;
    private Score previousScore = Score.NO_SCORE;
    private String label = "";
    private String notes = "";
    private String comments = "";
    /**
     * getScoringGroup and getRecordName call methods on this field directly, so it must be
     * non-null before either is called.
     */
    private UniqueTag record = null;

    public AssessmentResult(UniqueTag record) {
        this.record = record;
    }

    /**
     * Day-and-month text of resultValue, or empty when that date is not valid; getValueLabel gives
     * the time-string form of the same date under the same rule.
     */
    public String getValueText() {
        if (!resultValue.isValid()) {
            return "";
        }
        return resultValue.toDayMonthString();
    }

    public String getValueLabel() {
        if (!resultValue.isValid()) {
            return "";
        }
        return resultValue.toTimeString();
    }

    /**
     * Both this and getScoreTrend delegate to score with previousScore as the earlier value; if
     * either score is NO_SCORE the trend is UNDEFINED.
     */
    public String getScoreTrendText() {
        return score.getTextWithTrend(previousScore);
    }

    public ScoreTrend getScoreTrend() {
        return score.getTrend(previousScore);
    }

    public String getResultCodeText() {
        if (!resultCode.isValid()) {
            return "";
        }
        // Codes before the cutoff from FuzzyDate.ofDate(-1, 5) show as day and month; the cutoff
        // itself and later codes show as a time string.
        FuzzyDate cutoff = FuzzyDate.ofDate(-1, 5);
        if (resultCode.isBefore(cutoff)) {
            return resultCode.toDayMonthString();
        }
        return resultCode.toTimeString();
    }

    /**
     * Depends only on resultValue (the due date) no longer being to come; resultCode plays no part.
     */
    public boolean hasValue() {
        return !resultValue.isPast();
    }

    public String getScoringGroup() {
        // Only a record whose tag is named ScoringGroup yields its unique id; any other record
        // gives an empty group.
        if (record.isTagNamed("ScoringGroup")) {
            return record.getUniqueId();
        }
        return "";
    }

    public FuzzyDate getResultCode() {
        return resultCode;
    }

    public void setResultCode(FuzzyDate resultCode) {
        this.resultCode = resultCode;
    }

    public FuzzyDate getResultValue() {
        return resultValue;
    }

    public void setResultValue(FuzzyDate resultValue) {
        this.resultValue = resultValue;
    }

    public Score getScore() {
        return score;
    }

    public void setScore(Score score) {
        this.score = score;
    }

    public Score getPreviousScore() {
        return previousScore;
    }

    public void setPreviousScore(Score previousScore) {
        this.previousScore = previousScore;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public UniqueTag getRecord() {
        return record;
    }

    public void setRecord(UniqueTag record) {
        this.record = record;
    }

    public String getRecordName() {
        return record.getTagName();
    }

    /**
     * These are raw Comparators that cast both arguments to AssessmentResult, so sorting a list
     * that holds any other type throws ClassCastException.
     */
    public static final Comparator RESULT_CODE_ORDER = new ResultCodeComparator();
    public static final Comparator RESULT_VALUE_ORDER = new ResultValueComparator();
    /** The list order of observations: by due date (result value), soonest first. */
    public static final Comparator DEFAULT_ORDER = RESULT_VALUE_ORDER;


}
