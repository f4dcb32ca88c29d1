/*
 * Orders scheduled actions by comparing the completion dates in their staffCompleted stamps, using
 * FuzzyDate's own compareTo.
 */
package app.clinical;

import java.util.Comparator;

final class ScheduledActionCompletedComparator implements Comparator
{
    public int compareByCompleted(ScheduledAction a, ScheduledAction b)
    {
        return a.getStaffCompleted().getDate().compareTo(b.getStaffCompleted().getDate());
    }

    public int compare(Object a_, Object b_)
    {
        ScheduledAction a = (ScheduledAction) a_;
        ScheduledAction b = (ScheduledAction) b_;
        return compareByCompleted(a, b);
    }
}
