package app.clinical;

/**
 * The TextAlignment values under the name the chart renderers use.
 */
public final class TextAlign {
    public static final TextAlignment LEFT = TextAlignment.LEFT;
    public static final TextAlignment CENTERED = TextAlignment.CENTERED;

    private TextAlign() {
    }
}
