package app.clinical;

/**
 * Row of a table: cells side by side, one of which (the stretch column) takes the spare width.
 */
public interface RowLayout extends BoxLayout2, Widget {
    /** Index of the cell that takes the spare width; -1 for none. */
    int getStretchColumn();

    void setStretchColumn(int index);

    default Widget2 addCell(Widget2 cell, Alignment crossAlignment) {
        return add(cell, crossAlignment);
    }

    default Widget2 addWeightedCell(Widget2 cell, Alignment crossAlignment, int weight) {
        return addWeighted(cell, crossAlignment, weight);
    }

    default void setFillWidth(boolean fill) {
        setFullWidth(fill);
    }
}
