package app.clinical;

/**
 * Container that lays out children along its orientation, with spacing, padding and margins. The
 * crossAlignment arguments place a child across that axis.
 */
public interface BoxLayout2 extends ContainerLayout {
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

    void setOuterMargins(Spacing top, Spacing end, Spacing bottom, Spacing start);

    /**
     * Same as add(child), with the child placed at crossAlignment across the main axis.
     */
    Widget2 add(Widget2 childView, Alignment crossAlignment);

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
}
