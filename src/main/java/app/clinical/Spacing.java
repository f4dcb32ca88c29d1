package app.clinical;

/**
 * Named dp sizes. values() lists the presets smallest first, as an enum would, while the public
 * constructor allows other sizes.
 */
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

    public Spacing(int dp) {
        this.dp = dp;
    }

    public int getDp() {
        return dp;
    }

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

    /**
     * For example, SMALL gives "8dp".
     */
    public String toDpString() {
        return dp + "dp";
    }
}
