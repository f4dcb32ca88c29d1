/*
 * Supplies a session's full start date and time as the comparison key behind
 * Session4.SESSION_START_KEY.
 */
package app.clinical;

final class SessionStartKey
extends FieldComparator {
    public Comparable keyOf(Session4 session) {
        return session.getStart();
    }

    @Override
    public Comparable keyOf(Object o) {
        return keyOf((Session4) o);
    }
}
