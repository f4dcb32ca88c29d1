package app.clinical;

/**
 * Flex row or column made by MobileScreen.newFlexRow: a BoxLayout2 with margins on each side.
 */
public interface VerticalPanel extends FlexBox, Widget {
    default void setMarginRight(Spacing margin) {
        setMarginEnd(margin);
    }

    default void setMarginLeft(Spacing margin) {
        setMarginStart(margin);
    }

    /** Room inside the panel around its children: same as setPadding. */
    default void setInnerMargin(Spacing margin) {
        setPadding(margin);
    }

    /** Index of the column that takes the spare width of a row; -1 for none. */
    int getStretchColumn();

    default Widget2 addChildAligned(Widget2 child, Alignment crossAlignment) {
        return add(child, crossAlignment);
    }

    default Widget2 addItem(Widget2 child, Alignment crossAlignment) {
        return add(child, crossAlignment);
    }

    default Widget2 addItem(Widget2 child, Alignment crossAlignment, int weight) {
        return add(child, crossAlignment, weight);
    }

    default void setCellSpacing(int spacing) {
        setSpacing(spacing);
    }
}
