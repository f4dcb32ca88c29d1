/*
 * Wraps a size in dp and offers named presets. The many alias constants point at the same objects
 * as the presets, so an alias and its preset compare equal with ==. The dp value is private and
 * has no setter, so a Spacing never changes after it is constructed.
 */
package app.clinical;

public class Spacing {
    private int dp = 0;

    public static final Spacing NONE = new Spacing(0);
    public static final Spacing TINY = new Spacing(4);
    public static final Spacing SMALL = new Spacing(8);
    public static final Spacing MEDIUM = new Spacing(12);
    public static final Spacing LARGE = new Spacing(16);
    public static final Spacing XLARGE = new Spacing(32);
    public static final Spacing XXLARGE = new Spacing(36);
    public static final Spacing HUGE = new Spacing(64);

    // Other names callers use for the presets, and two sizes between them.
    public static final Spacing XSMALL = TINY;
    public static final Spacing EXTRA_SMALL = TINY;
    public static final Spacing BADGE = TINY;
    public static final Spacing a = TINY;
    public static final Spacing b = SMALL;
    public static final Spacing c = MEDIUM;
    public static final Spacing d = LARGE;
    public static final Spacing DEFAULT = SMALL;
    public static final Spacing GAP = SMALL;
    public static final Spacing ITEM_SPACING = SMALL;
    public static final Spacing BUTTONS = SMALL;
    public static final Spacing CELL_PADDING = SMALL;
    public static final Spacing PADDING_TOP = SMALL;
    public static final Spacing BASE_MARGIN = SMALL;
    public static final Spacing DEFAULT_MARGIN = SMALL;
    public static final Spacing NOTE_MARGIN = SMALL;
    /**
     * Sizes that fall between presets are not included in values().
     */
    public static final Spacing SMALL_PLUS = new Spacing(10);
    public static final Spacing NORMAL = MEDIUM;
    public static final Spacing PADDING = MEDIUM;
    public static final Spacing COLUMN = MEDIUM;
    public static final Spacing MEDIUM_TOP = MEDIUM;
    public static final Spacing MEDIUM_LEFT = MEDIUM;
    public static final Spacing STANDARD = LARGE;
    public static final Spacing WIDE = LARGE;
    public static final Spacing PAGE = LARGE;
    public static final Spacing PAGE_MARGIN = LARGE;
    public static final Spacing CONTENT_MARGIN = LARGE;
    public static final Spacing NOTE_LEAD_MARGIN = LARGE;
    public static final Spacing EXTRA_LARGE = XLARGE;
    public static final Spacing XXLARGE_MINUS = new Spacing(34);

    public Spacing(int dp) {
        // There is no range check: zero and negative sizes are stored as given.
        this.dp = dp;
    }

    public int getDp() {
        return dp;
    }

    /**
     * The size in screen pixels. On the desktop one dp is one pixel.
     */
    public int toPixels() {
        return dp;
    }

    /** Same as values(). */
    public static Spacing[] all() {
        return values();
    }

    /** Same as values(). */
    public static Spacing[] getAll() {
        return values();
    }

    /**
     * Lists only the eight base presets, from smallest to largest; the aliases, SMALL_PLUS and
     * XXLARGE_MINUS are left out. Each call builds a new array, so changing it affects no other
     * caller.
     */
    public static Spacing[] values() {
        return new Spacing[] {
            NONE,
            TINY,
            SMALL,
            MEDIUM,
            LARGE,
            XLARGE,
            XXLARGE,
            HUGE
        };
    }

    public String toDpString() {
        // Example: MEDIUM gives "12dp" and NONE gives "0dp".
        return dp + "dp";
    }
}
