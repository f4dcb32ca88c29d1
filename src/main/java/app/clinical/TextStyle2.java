package app.clinical;

/**
 * The TextStyle values under another name.
 */
public final class TextStyle2 {
    public static final TextStyle HEADING = TextStyle.HEADING;

    private TextStyle2() {
    }
}
