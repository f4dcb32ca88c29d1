/*
 * Implements ActionContext for a case with no available result, keeping only an optional
 * ExpiringRecord source and a date. Methods that need real action data call Log.logInvalidMethod()
 * and return null, false or Score.NO_SCORE, and the setters log and drop their argument. getDate
 * returns the stored date and getEndDate FuzzyDate.maxValue(), and isComplete always returns
 * false.
 */
package app.clinical;

import java.util.List;

public class NotAvailableResult implements ActionContext {

    private ExpiringRecord source = null;
    private FuzzyDate resultCode = null;

    /**
     * Builds an entry with no source, so getSource returns null.
     */
    public NotAvailableResult(FuzzyDate resultCode) {
        this(null, resultCode);
    }

    public NotAvailableResult(ExpiringRecord source, FuzzyDate resultCode) {
        this.source = source;
        this.resultCode = resultCode;
    }

    public ActionState getRule() {
        Log.logInvalidMethod();
        return null;
    }

    public Score getProfile() {
        Log.logInvalidMethod();
        return Score.NO_SCORE;
    }

    public List getRecords() {
        Log.logInvalidMethod();
        return null;
    }

    public FuzzyDate getDate() {
        return resultCode;
    }

    public String getName() {
        return "";
    }

    public void refresh() {
        Log.logInvalidMethod();
    }

    public void setTotalScore(float totalScore) {
        Log.logInvalidMethod();
    }

    public boolean isActive() {
        Log.logInvalidMethod();
        return false;
    }

    public void setLocked(boolean locked) {
        Log.logInvalidMethod();
    }

    public boolean isLocked() {
        Log.logInvalidMethod();
        return false;
    }

    public ExpiringRecord getSource() {
        return source;
    }

    public boolean isComplete() {
        return false;
    }

    public FuzzyDate getEndDate() {
        return FuzzyDate.maxValue();
    }

    /**
     * Frequency is fixed at ScoreGroup2.DEFAULT_FREQUENCY; setFrequency only logs and does not
     * change it.
     */
    public int getFrequency() {
        return ScoreGroup2.DEFAULT_FREQUENCY;
    }

    public void setFrequency(int frequency) {
        Log.logInvalidMethod();
    }

}
