package app.ui.windows.screen.widget;

/** Something that can be displayed on the screen in read-only mode. */
public interface ReadOnlyTarget {


    /**
     * Sets whether the target is read-only.
     *
     * @param readWrite
     *            the read-only setting to apply
     */
    void setReadOnly(boolean readWrite);
}
