/*
 * Per-evaluation settings: the criteria date is captured as now when the object is built, enabled
 * defaults to true and limit to -1.
 */
package app.clinical;

public class EvaluationState {
    private FuzzyDate criteria = FuzzyDate.now();

    private boolean enabled = true;
    private long limit = -1;

    public FuzzyDate getCriteria() {
        return criteria;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean b) {
        enabled = b;
    }

    public long getLimit() {
        return limit;
    }

    public void setLimit(long l) {
        limit = l;
    }
}
