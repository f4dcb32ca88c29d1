package app.clinical;

/**
 * Flex row or column made by BaseScreen2.newFlexRow: a BoxLayout2 with margins on each side.
 */
public interface VerticalPanel extends FlexBox, Widget {
    void setMarginRight(Spacing margin);

    void setMarginLeft(Spacing margin);

    void setInnerMargin(Spacing margin);

    /** Index of the column that takes the spare width of a row; -1 for none. */
    int getStretchColumn();

    default Widget2 addChildAligned(Widget2 child, Alignment crossAlignment) {
        return add(child, crossAlignment);
    }

    default Widget2 addItem(Widget2 child, Alignment crossAlignment) {
        return add(child, crossAlignment);
    }

    default void setCellSpacing(int spacing) {
        setSpacing(spacing);
    }
}
