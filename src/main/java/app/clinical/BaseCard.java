package app.clinical;

/**
 * Card: a compound widget whose content is built once from a screen's factory methods. A subclass
 * builds the content in buildLayout, createContent or createLayout (whichever it overrides), and
 * calls prepareLayout in its constructor.
 */
public abstract class BaseCard extends CompoundWidgetBase implements Toggleable {

    public BaseCard(MobileScreen screen) {
        super(screen);
    }

    @Override
    protected ActionableLayout buildLayout(MobileScreen screen) {
        return createContent(screen);
    }

    /**
     * Builds the card's content. This version returns createLayout(screen).
     */
    protected Widget createContent(MobileScreen screen) {
        return createLayout(screen);
    }

    /**
     * Builds the card's content, for subclasses that override neither buildLayout nor
     * createContent. This version builds none: the card then has no layout, which getLayout logs.
     */
    protected Widget createLayout(MobileScreen screen) {
        return null;
    }
}
