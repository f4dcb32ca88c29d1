/*
 * Orders AssessmentResult entries by their result code through FuzzyDate.compareTo; an argument of
 * any other type fails the cast with ClassCastException.
 */
package app.clinical;

import java.util.Comparator;

final class ResultCodeComparator implements Comparator {

    public int compareResultCodes(AssessmentResult record1, AssessmentResult record2) {
        return record1.getResultCode().compareTo(record2.getResultCode());
    }

    public int compare(Object object1, Object object2) {
        return compareResultCodes((AssessmentResult) object1, (AssessmentResult) object2);
    }

}
