/*
 * Callback that stores the received SpecialtyFilter on its SessionSelectPanel and then re-runs the
 * panel's session filtering with it.
 */
package app.clinical;

class ModelUpdater implements Callback {
    final SessionSelectPanel owner;

    ModelUpdater(SessionSelectPanel owner) {
        this.owner = owner;
    }

    public void setModel(SpecialtyFilter settings) {
        owner.sessionFilterSettings = settings;
        owner.filterSessions();
    }

    @Override
    public void accept(Object o) {
        setModel((SpecialtyFilter) o);
    }
}
