package app.clinical;

import app.ui.windows.screen.widget.BasePanel;

/**
 * Panel showing one entity in a list of panels the user may pick from.
 */
public abstract class SelectableWidget extends BasePanel {
    private final boolean selectable;

    /**
     * @param selectable whether the panel can be picked
     */
    protected SelectableWidget(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * Whether the panel's input is acceptable; a panel that checks its input overrides it. A
     * panel that may not be picked has nothing to check.
     */
    public boolean isSelectable() {
        return true;
    }

    /** Whether the user may pick the panel in its list (the constructor's flag). */
    public final boolean isPickable() {
        return selectable;
    }

    /** The entity the panel shows. */
    public abstract Object getEntity();

    /** Copies what the panel holds onto the patient; panels with nothing to copy leave it as is. */
    public void applyToPatient(Patient patient) {
    }
}
