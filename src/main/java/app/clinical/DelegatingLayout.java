/*
 * Presents one section widget that is backed by two layouts. A flex row in the requested
 * orientation holds the children and takes most box settings. A vertical box wraps that row and is
 * returned by buildLayout as this widget's layout. Each override forwards to one of the two.
 * Panel-level calls go to the outer box: binding, layout passes, reset and refresh, columns,
 * elevation, grouping, clickability, renderer colour and the four-sided setMargins. Everything
 * else goes to the inner row.
 */
package app.clinical;

public class DelegatingLayout extends CompoundWidgetBase implements Panel, SectionLayout {
    /**
     * Outer box; its own children are never reported, because getChildren and getChildCount ask
     * the inner row.
     */
    private Panel panel = null;
    /**
     * Inner row that owns the children; add, insert, remove and clear all act on it, so any index
     * passed in counts only the row's children.
     */
    private BoxLayout2 boxLayout = null;

    public DelegatingLayout(MobileScreen owner, final Orientation orientation) {
        // The inner row is made from owner in the orientation given here; the outer box stays
        // vertical whatever orientation is chosen.
        super(owner);

        // Must exist before prepareLayout(), because buildLayout() binds it into the panel.
        boxLayout = owner.newFlexRow(orientation);
        prepareLayout();
    }

    @Override
    protected ActionableLayout buildLayout(MobileScreen screen) {
        // panel is assigned here, not in the constructor. Panel methods depend on buildLayout()
        // having run.
        panel = screen.newVerticalBox();
        panel.bindModel(boxLayout);
        return panel;
    }

    @Override
    public void bindModel(Widget2 newModel) {
        // Forwards to the outer box; boxLayout keeps referring to the same inner row whatever is
        // bound here.
        panel.bindModel(newModel);
    }

    @Override
    public void layoutChildren() {
        panel.layoutChildren();
    }

    @Override
    public void setMargins(Spacing top, Spacing end, Spacing bottom, Spacing start) {
        // Unlike setOuterMargins and setMarginAll, which set the inner row's margins, this
        // four-sided form sets the outer box's margins, replacing BoxLayout2's default that would
        // have called setOuterMargins.
        panel.setMargins(top, end, bottom, start);
    }

    // BoxLayout2

    @Override
    public Orientation getOrientation() {
        return boxLayout.getOrientation();
    }

    @Override
    public void setOrientation(final Orientation value) {
        // Turns only the inner row; the outer box stays as newVerticalBox made it.
        boxLayout.setOrientation(value);
    }

    @Override
    public void setFullWidth(final boolean value) {
        boxLayout.setFullWidth(value);
    }

    @Override
    public void setSpacing(final int spacing) {
        boxLayout.setSpacing(spacing);
    }

    @Override
    public int getSpacing() {
        return boxLayout.getSpacing();
    }

    @Override
    public void setPadding(final Spacing value) {
        boxLayout.setPadding(value);
    }

    @Override
    public void setMarginAll(final Spacing value) {
        boxLayout.setMarginAll(value);
    }

    @Override
    public void setMarginTop(final Spacing value) {
        boxLayout.setMarginTop(value);
    }

    @Override
    public void setMarginBottom(final Spacing value) {
        boxLayout.setMarginBottom(value);
    }

    @Override
    public void setMarginStart(final Spacing value) {
        boxLayout.setMarginStart(value);
    }

    @Override
    public void setMarginEnd(final Spacing value) {
        boxLayout.setMarginEnd(value);
    }

    @Override
    public void setOuterMargins(Spacing top, Spacing end, Spacing bottom, Spacing start) {
        boxLayout.setOuterMargins(top, end, bottom, start);
    }

    @Override
    public <T extends Widget2> T add(final T widget) {
        // Children go into the inner row, so getChildren, getChildCount and removeAt indexes all
        // refer to that row's list.
        return boxLayout.add(widget);
    }

    @Override
    public <T extends Widget2> T add(final T widget, final Alignment alignment) {
        return boxLayout.add(widget, alignment);
    }

    @Override
    public Widget2 insert(int index, final Widget2 widget) {
        return boxLayout.insert(index, widget);
    }

    @Override
    public Widget2 insert(int index, final Widget2 widget, final Alignment alignment) {
        return boxLayout.insert(index, widget, alignment);
    }

    @Override
    public Widget2 addWeighted(final Widget2 widget, final int weight) {
        return boxLayout.addWeighted(widget, weight);
    }

    @Override
    public Widget2 addWeighted(final Widget2 widget, final Alignment alignment, final int weight) {
        return boxLayout.addWeighted(widget, alignment, weight);
    }

    @Override
    public void clear() {
        boxLayout.clear();
    }

    @Override
    public void removeAt(final int index) {
        boxLayout.removeAt(index);
    }

    @Override
    public void remove(final Widget2 widget) {
        boxLayout.remove(widget);
    }

    @Override
    public int getChildCount() {
        return boxLayout.getChildCount();
    }

    @Override
    public void setTag(final String value) {
        boxLayout.setTag(value);
    }

    @Override
    public void setShadow(final String color, final double offsetX, final double offsetY, final double offsetZ, final double radius) {
        this.boxLayout.setShadow(color, offsetX, offsetY, offsetZ, radius);
    }

    @Override
    public void setBackground(final Colours background) {
        boxLayout.setBackground(background);
    }

    /**
     * The renderer colour is set on the outer box, whereas setColour and setBackground colour the
     * inner row.
     */
    @Override
    public void setRenderer(Colours colour) {
        panel.setRenderer(colour);
    }

    @Override
    public DataList getChildren() {
        return boxLayout.getChildren();
    }

    @Override
    public void resetView() {
        // Reset and refresh act on the outer box rather than on the row that holds the children;
        // reset() and refresh() below are aliases.
        panel.resetView();
    }

    @Override
    public void refreshView() {
        panel.refreshView();
    }

    @Override
    public void setColumns(int columns) {
        // The column count is a panel setting and is kept on the outer box.
        panel.setColumns(columns);
    }

    @Override
    public void setPadding(Spacing top, Spacing end, Spacing bottom, Spacing start) {
        // Same side order as setOuterMargins (top, end, bottom, start); all four sides go to the
        // inner row.
        boxLayout.setPadding(top, end, bottom, start);
    }

    @Override
    public void setPaddingTop(Spacing value) {
        boxLayout.setPaddingTop(value);
    }

    @Override
    public void setPaddingBottom(Spacing value) {
        boxLayout.setPaddingBottom(value);
    }

    @Override
    public void setPaddingStart(Spacing value) {
        boxLayout.setPaddingStart(value);
    }

    @Override
    public void setPaddingEnd(Spacing value) {
        boxLayout.setPaddingEnd(value);
    }

    @Override
    public void setShowDividers(boolean value) {
        boxLayout.setShowDividers(value);
    }

    @Override
    public void setMaxPerRow(int value) {
        boxLayout.setMaxPerRow(value);
    }

    @Override
    public void setWeight(int value) {
        boxLayout.setWeight(value);
    }

    @Override
    public void setExpandingChild(int index) {
        boxLayout.setExpandingChild(index);
    }

    @Override
    public void addSpacing(int dp) {
        boxLayout.addSpacing(dp);
    }

    @Override
    public void setLeadingSpacing(Spacing value) {
        boxLayout.setLeadingSpacing(value);
    }

    @Override
    public void setTrailingSpacing(Spacing value) {
        boxLayout.setTrailingSpacing(value);
    }

    @Override
    public void setExpanded(boolean value) {
        boxLayout.setExpanded(value);
    }

    @Override
    public void setColour(Colours colour) {
        boxLayout.setColour(colour);
    }

    @Override
    public void setAction(ActionHandler handler, String command) {
        boxLayout.setAction(handler, command);
    }

    /** Same as resetView. */
    public void reset() {
        resetView();
    }

    /** Same as refreshView. */
    public void refresh() {
        refreshView();
    }

    /** Same as add(widget). */
    public Widget2 addItem(Widget2 widget) {
        return add(widget);
    }

    /** Padding inside the section on each side, in the order of setPadding. */
    public void setInsets(Spacing top, Spacing end, Spacing bottom, Spacing start) {
        // Padding lands on the inner row through the override above, so setInsets(MEDIUM, NONE,
        // MEDIUM, NONE) gives 12 dp above and below the children and none at the sides.
        setPadding(top, end, bottom, start);
    }

    @Override
    public void setCellAlignment(int gravity) {
        boxLayout.setCellAlignment(gravity);
    }

    /** Same as setCellAlignment. */
    public void setGravity(int gravity) {
        setCellAlignment(gravity);
    }

    @Override
    public void setMode(int mode) {
        boxLayout.setMode(mode);
    }

    @Override
    public void setBubbleImage(String image, double left, double top, double right, double bottom) {
        boxLayout.setBubbleImage(image, left, top, right, bottom);
    }

    @Override
    public void setElevation(int elevation) {
        // Elevation, grouping and clickability all live on the outer box.
        panel.setElevation(elevation);
    }

    @Override
    public void setGrouped(boolean grouped) {
        panel.setGrouped(grouped);
    }

    @Override
    public void makeClickable() {
        panel.makeClickable();
    }

    /** Medium padding on every side, or none. */
    public void setPadded(boolean padded) {
        // Goes through the one-argument setPadding override to the inner row: true gives 12 dp on
        // every side and false gives 0 dp.
        setPadding(padded ? Spacing.MEDIUM : Spacing.NONE);
    }

    /** Replaces the children with the one given. */
    public void setContent(Widget2 content) {
        // Clearing first leaves content as the row's only child, at index 0.
        clear();
        add(content);
    }

    /** Replaces the children with the one given, placed at alignment across the axis. */
    public void setContent(Widget2 content, Alignment alignment) {
        clear();
        add(content, alignment);
    }

    @Override
    public void setWrapped(final boolean value) {
        // Wrapping applies to the inner row's children, and setMaxPerRow sets the per-line limit.
        boxLayout.setWrapped(value);
    }
}
