package app.clinical;

/**
 * The Orientation values under the name some screens use for the direction of a stack.
 */
public final class StackOrientation {
    public static final Orientation HORIZONTAL = Orientation.HORIZONTAL;
    public static final Orientation VERTICAL = Orientation.VERTICAL;

    private StackOrientation() {
    }
}
