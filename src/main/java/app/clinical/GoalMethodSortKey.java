/*
 * Orders goal methods by status code (active 1, parked 2, others 3), then by note text, so active
 * methods come first.
 */
package app.clinical;

final class GoalMethodSortKey extends FieldComparator {
    public Comparable sortIndexOf(GoalMethod target) {
        return target.getStatusCode();
    }

    public Comparable noteOf(GoalMethod target) {
        return target.getNoteText();
    }

    @Override
    public Comparable secondaryKeyOf(Object o) {
        return noteOf((GoalMethod) o);
    }

    @Override
    public Comparable primaryKeyOf(Object o) {
        return sortIndexOf((GoalMethod) o);
    }
}
