/*
 * Supplies a session's firstDate value as the comparison key behind Session4.SESSION_END_KEY.
 */
package app.clinical;

final class SessionEndKey
extends FieldComparator {
    public Comparable keyOf(Session4 session) {
        return session.getFirstDate();
    }

    @Override
    public Comparable keyOf(Object o) {
        return keyOf((Session4) o);
    }
}
