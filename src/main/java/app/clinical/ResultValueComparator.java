/*
 * Orders AssessmentResult entries by their result value through FuzzyDate.compareTo; an argument
 * of any other type fails the cast with ClassCastException.
 */
package app.clinical;

import java.util.Comparator;

final class ResultValueComparator implements Comparator {

    public int compareResultValues(AssessmentResult record1, AssessmentResult record2) {
        return record1.getResultValue().compareTo(record2.getResultValue());
    }

    public int compare(Object object1, Object object2) {
        return compareResultValues((AssessmentResult) object1, (AssessmentResult) object2);
    }
}
