/*
 * Turns a Session4 into its start date without the time, so sessions on the same day share a key.
 */
package app.clinical;

final class SessionDateKey
extends Transformer {
    public FuzzyDate keyOf(Session4 session) {
        return session.getStartDate();
    }

    @Override
    public Object transform(Object o) {
        return keyOf((Session4) o);
    }
}
