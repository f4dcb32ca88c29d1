/*
 * Orders performances by event date and breaks ties by performance value. getLastPerformance
 * relies on this to find the latest one.
 */
package app.clinical;

final class GoalMethodPerformSortKey extends FieldComparator {
    public Comparable dateOf(GoalMethodPerform target) {
        return target.getDtEvent();
    }
    
    public Comparable performanceOf(GoalMethodPerform target) {
        return target.getPerformance();
    }

    @Override
    public Comparable secondaryKeyOf(Object o) {
        return performanceOf((GoalMethodPerform) o);
    }

    @Override
    public Comparable primaryKeyOf(Object o) {
        return dateOf((GoalMethodPerform) o);
    }
}
