package app.clinical;

/**
 * The Alignment values under the name some screens use for a cell's place across a row.
 */
public final class CellAlignment {
    public static final Alignment CENTRED = Alignment.CENTRED;

    private CellAlignment() {
    }
}
