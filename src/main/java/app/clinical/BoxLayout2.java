package app.clinical;

/**
 * Container that lays out children along its orientation, with spacing, padding and margins. The
 * crossAlignment arguments place a child across that axis.
 */
public interface BoxLayout2 extends ContainerLayout, Toggleable, CoreUIComponent, LayoutBase {
    int getSpacing();

    Orientation getOrientation();

    void setOrientation(Orientation orientation);

    void setWrapped(boolean wrap);

    void setFullWidth(boolean fullWidth);

    void setSpacing(int spacing);

    void setPadding(final Spacing padding);

    void setMarginAll(final Spacing margin);

    void setMarginTop(final Spacing margin);

    void setMarginBottom(final Spacing margin);

    void setMarginStart(final Spacing margin);

    void setMarginEnd(Spacing margin);

    void setOuterMargins(Spacing top, Spacing end, Spacing bottom, Spacing start);

    /**
     * Same as add(child), with the child placed at crossAlignment across the main axis.
     */
    <T extends Widget2> T add(T childView, Alignment crossAlignment);

    Widget2 insert(int index, Widget2 child, Alignment crossAlignment);

    Widget2 addWeighted(Widget2 childView, int weight);

    Widget2 addWeighted(Widget2 childView, Alignment crossAlignment, int weight);

    int getChildCount();

    void setTag(String tag);

    /**
     * Offsets and radius are passed straight to the implementation.
     */
    void setShadow(String color, double offsetX, double offsetY, double offsetZ, double radius);

    void setBackground(Colours background);

    void setRenderer(Colours colour);

    /** The children, in order, as added through add and insert. */
    DataList getChildren();

    /** Padding inside the box on each side; the order is that of setOuterMargins. */
    void setPadding(Spacing top, Spacing end, Spacing bottom, Spacing start);

    void setPaddingTop(Spacing padding);

    void setPaddingBottom(Spacing padding);

    void setPaddingStart(Spacing padding);

    void setPaddingEnd(Spacing padding);

    /** Draws a divider line between neighbouring children. */
    void setShowDividers(boolean show);

    /** When wrapped, at most this many children go on one line; 0 for no limit. */
    void setMaxPerRow(int count);

    /** Share of its parent's spare room along the parent's axis that this box takes. */
    void setWeight(int weight);

    /** Only the child at this index takes spare room along the axis; -1 for none. */
    void setExpandingChild(int index);

    /** A spacer of this many dp after the current last child. */
    void addSpacing(int dp);

    /** Room before the first child along the axis. */
    void setLeadingSpacing(Spacing spacing);

    /** Room after the last child along the axis. */
    void setTrailingSpacing(Spacing spacing);

    void setExpanded(boolean expanded);

    /** Colour of the box behind its children. */
    void setColour(Colours colour);

    /** Where children sit within their cells, as gravity bits (1 centred across, 3 start, 17 centred). */
    void setCellAlignment(int gravity);

    /** Layout mode passed straight to the implementation. */
    void setMode(int mode);

    /**
     * Draws the named image behind the children, stretching only its centre patch: the part between
     * the given fractions of its width and height (left, top, right, bottom).
     */
    void setBubbleImage(String image, double left, double top, double right, double bottom);

    /** Same as setBubbleImage: a stretchable image behind the children. */
    default void addStretchable(String image, double left, double top, double right, double bottom) {
        setBubbleImage(image, left, top, right, bottom);
    }

    /** A colour added to a box colours its background: same as setBackground. */
    default void add(Colours background) {
        setBackground(background);
    }

    default void setBackgroundColour(Colours background) {
        setBackground(background);
    }

    default void setColours(Colours colour) {
        setColour(colour);
    }

    default void setSpacing(Spacing spacing) {
        setSpacing(spacing.getDp());
    }

    default void setChildSpacing(Spacing spacing) {
        setSpacing(spacing);
    }

    default void setGap(int spacing) {
        setSpacing(spacing);
    }

    default void setGap(Spacing spacing) {
        setSpacing(spacing);
    }

    /** Padding of this many dp on every side. */
    default void setPadding(int dp) {
        setPadding(new Spacing(dp));
    }

    default void addSpacing(Spacing spacing) {
        addSpacing(spacing.getDp());
    }

    /** Same as addWeighted(child, weight). */
    @SuppressWarnings("unchecked")
    default <T extends Widget2> T add(T child, int weight) {
        return (T) addWeighted(child, weight);
    }

    /** Same as addWeighted(child, crossAlignment, weight). */
    @SuppressWarnings("unchecked")
    default <T extends Widget2> T add(T child, Alignment crossAlignment, int weight) {
        return (T) addWeighted(child, crossAlignment, weight);
    }

    /** Same as insert(index, child). */
    default Widget2 add(int index, Widget2 child) {
        return insert(index, child);
    }

    default Widget2 addWidget(Widget2 child) {
        return add(child);
    }

    default Widget2 addWidget(Widget2 child, Alignment crossAlignment) {
        return add(child, crossAlignment);
    }

    default <T extends Widget2> T addAligned(T child, Alignment crossAlignment) {
        return add(child, crossAlignment);
    }

    default void removeAll() {
        clear();
    }

    default void setFlex(int weight) {
        setWeight(weight);
    }

    default void setStretch(int weight) {
        setWeight(weight);
    }

    /** True takes one share of the parent's spare room, false none. */
    default void setStretch(boolean stretch) {
        setWeight(stretch ? 1 : 0);
    }

    default void setMargin(Spacing margin) {
        setMarginAll(margin);
    }

    default void setMargins(Spacing margin) {
        setMarginAll(margin);
    }

    default void setMargins(Spacing top, Spacing end, Spacing bottom, Spacing start) {
        setOuterMargins(top, end, bottom, start);
    }

    default void setTopSpacing(Spacing spacing) {
        setLeadingSpacing(spacing);
    }

    default void setBottomSpacing(Spacing spacing) {
        setTrailingSpacing(spacing);
    }

    default void setStartMargin(Spacing margin) {
        setMarginStart(margin);
    }

    default void setEndMargin(Spacing margin) {
        setMarginEnd(margin);
    }

    default void setOuterPadding(Spacing margin) {
        setMarginAll(margin);
    }

    default void setAllPadding(Spacing padding) {
        setPadding(padding);
    }

    default void setInnerPadding(Spacing padding) {
        setPadding(padding);
    }

    default void setTopPadding(Spacing padding) {
        setPaddingTop(padding);
    }

    default void setBottomPadding(Spacing padding) {
        setPaddingBottom(padding);
    }

    default void setPaddingLeft(Spacing padding) {
        setPaddingStart(padding);
    }

    default void setLeftPadding(Spacing padding) {
        setPaddingStart(padding);
    }

    default void setPaddingRight(Spacing padding) {
        setPaddingEnd(padding);
    }

    default void setRightPadding(Spacing padding) {
        setPaddingEnd(padding);
    }

    /** Raises command to handler when the box is tapped. */
    default void setClickAction(ActionHandler handler, String command) {
        setAction(handler, command);
    }
}
