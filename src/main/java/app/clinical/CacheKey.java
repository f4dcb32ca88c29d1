/*
 * Builds a hash key from a group's unique id, an evaluation state's criteria date and three flags.
 * The constructor copies these from its arguments. The setters can change a key after it is built,
 * which changes its hash, so a key must not be changed while it sits in a hashed map or set.
 */
package app.clinical;

public final class CacheKey {
    private String uniqueId = null;
    private FuzzyDate criteria = null;
    private boolean negated = false;
    private boolean strict = false;
    private boolean stopEarly = false;

    public CacheKey(ConsultationGroup entry, EvaluationState state, boolean isNegation, boolean isValueComparison, boolean isStopEarly) {
        uniqueId = entry.getUniqueId();
        criteria = state.getCriteria();
        negated = isNegation;
        strict = isValueComparison;
        stopEarly = isStopEarly;
    }

    @Override
    public int hashCode() {
        // The hash leaves out stopEarly, but equals compares it. Keys that differ only in that
        // flag share a hash yet stay unequal, and equal keys still always hash alike.
        return SystemInfo.hashOf(new Object[]{uniqueId, criteria, new Boolean(negated), new Boolean(strict)});
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null) {
            return false;
        }

        if (getClass() != o.getClass()) {
            return false;
        }

        CacheKey key = (CacheKey) o;
        String uniqueId2 = key.getUniqueId();
        FuzzyDate criteria2 = key.getCriteria();
        boolean ignoreValue2 = key.isNegated();
        boolean includeSubTypes2 = key.isStrict();
        boolean stopEarly2 = key.stopEarly;

        // All five fields must match; uniqueId and criteria are compared with equals, the three
        // flags by value.
        return uniqueId.equals(uniqueId2) && criteria.equals(criteria2) && negated == ignoreValue2 && strict == includeSubTypes2 && stopEarly == stopEarly2;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String id) {
        uniqueId = id;
    }

    public FuzzyDate getCriteria() {
        return criteria;
    }

    public void setCriteria(FuzzyDate now) {
        criteria = now;
    }

    public boolean isNegated() {
        return negated;
    }

    public void setNegated(boolean b) {
        negated = b;
    }

    public boolean isStrict() {
        return strict;
    }

    public void setStrict(boolean e) {
        strict = e;
    }
}
