package app.clinical;

/**
 * ARGB values of the colours a score is shown in, as stored in a scoring record's "colour".
 */
public final class ScoreColours {
    /** Shown when a score has no colour of its own: mid grey. */
    public static final int DEFAULT_COLOUR = 0xFF9E9E9E;

    private ScoreColours() {
    }
}
