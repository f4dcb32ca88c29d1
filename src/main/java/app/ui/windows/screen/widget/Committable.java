package app.ui.windows.screen.widget;

/**
 * An input that commits its edited value to its data.
 */
public interface Committable {

    /**
     * Commits the value; stayInField keeps the focus on the input. Returns true when the value was
     * valid and committed.
     */
    public boolean commit(boolean stayInField);
}
