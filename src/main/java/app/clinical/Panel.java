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
}
