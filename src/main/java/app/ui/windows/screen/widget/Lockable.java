package app.ui.windows.screen.widget;

/**
 * An input that can be locked against changes.
 */
public interface Lockable {

    public boolean isLocked();

    public void setLocked(boolean locked);
}
