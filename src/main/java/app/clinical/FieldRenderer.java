package app.clinical;

/**
 * Panel listing the patient's entries that pass a record filter entity, one expandable row each.
 */
public abstract class FieldRenderer extends EntryListPanel {
    public FieldRenderer() {
    }

    /** Filters the patient's entries of this panel's kind with the filter entity, and adds them. */
    public abstract void populate(Entity entity, Patient patient);

    /** The list holds only rows already added, so nothing runs that needs stopping. */
    @Override
    public void stop() {
    }
}
