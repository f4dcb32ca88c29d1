package app.clinical;

public interface Panel extends Widget {
    /**
     * Default row and column counts for implementations of this interface.
     */
    public static final int DEFAULT_ROWS = 5;
    public static final int DEFAULT_COLUMNS = 10;

    void bindModel(Widget2 item);

    void layoutChildren();

    void setMargins(Spacing top, Spacing right, Spacing bottom, Spacing left);

    void setRenderer(Colours colours);

    void resetView();

    void refreshView();

    void setColumns(int columns);

    /** Shadow depth of the panel above its parent; 0 for flat. */
    void setElevation(int elevation);

    /** Shows the panel's children as one group, set off from its neighbours. */
    void setGrouped(boolean grouped);

    /** The panel raises its action command when tapped anywhere on it. */
    void makeClickable();

    /** The panel's colours: same as setRenderer. */
    default void setBackgroundColour(Colours colours) {
        setRenderer(colours);
    }
}
