/*
 * Orders consultation rows by start time, then end time, then unique id; compare casts both
 * arguments to ConsultationRow.
 */
package app.clinical;

import java.util.Comparator;

final class ConsultationRowComparator implements Comparator {
    public int compareEntries(ConsultationRow left, ConsultationRow right) {
        // Start times are first compared after a cast to int, and only on a tie does
        // compareDetails compare full start, end and id. For example, equal starts with ends 3 and
        // 7 give -1.
        int i = compareYears(left, right);

        if (i == 0) {
            i = compareDetails(left, right);
        }

        return i;
    }

    private int compareYears(ConsultationRow left, ConsultationRow right) {
        return ComparisonUtils.compareByOrder((int) left.getStartTime(), (int) right.getStartTime());
    }

    private int compareDetails(ConsultationRow left, ConsultationRow right) {
        if (left.getStartTime() < right.getStartTime()) {
            return -1;
        } else if (left.getStartTime() > right.getStartTime()) {
            return 1;
        } else if (left.getEndTime() < right.getEndTime()) {
            return -1;
        } else if (left.getEndTime() > right.getEndTime()) {
            return 1;
        } else {
            return left.getUniqueId().compareTo(right.getUniqueId());
        }
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareEntries((ConsultationRow) o1, (ConsultationRow) o2);
    }
}
