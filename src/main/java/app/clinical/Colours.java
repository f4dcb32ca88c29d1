package app.clinical;

import java.awt.Color;

/**
 * A colour of the screen toolkit, held as one ARGB int, with the named colours the screens use.
 */
public class Colours {
    public static final Colours BLACK = new Colours(0xFF000000);
    public static final Colours WHITE = new Colours(0xFFFFFFFF);
    public static final Colours TRANSPARENT = new Colours(0x00000000);
    public static final Colours RED = new Colours(0xFFD32F2F);
    public static final Colours CRIMSON = new Colours(0xFFDC143C);
    public static final Colours PALE_PINK = new Colours(0xFFF8D7DA);
    public static final Colours SLATE_BLUE = new Colours(0xFF3F5B7A);
    public static final Colours BRAND_BLUE = new Colours(0xFF005EB8);
    public static final Colours PALE_GREEN = new Colours(0xFFD7EEC8);
    public static final Colours OFF_WHITE = new Colours(0xFFF7F7F7);
    public static final Colours SNOW = new Colours(0xFFFFFAFA);
    public static final Colours SILVER = new Colours(0xFFC0C0C0);
    public static final Colours PALE_GREY = new Colours(0xFFEEEEEE);
    public static final Colours LIGHT_GREY = new Colours(0xFFD6D6D6);
    public static final Colours MID_GREY = new Colours(0xFF9E9E9E);
    public static final Colours DIVIDER = new Colours(0x1F000000);
    public static final Colours SHADOW = new Colours(0x33000000);
    public static final Colours DARK_SHADOW = new Colours(0x66000000);
    /** The colour used where a score or status gives none (ScoreColours.DEFAULT_COLOUR). */
    public static final Colours DEFAULT_COLOUR = new Colours(ScoreColours.DEFAULT_COLOUR);

    private final int argb;

    /** An opaque or translucent colour from its ARGB value, as scores and styles store it. */
    public Colours(int argb) {
        this.argb = argb;
    }

    /** An opaque colour from its red, green and blue parts (0-255). */
    public Colours(int red, int green, int blue) {
        this(new Color(red, green, blue).getRGB());
    }

    public int getArgb() {
        return argb;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Colours && ((Colours) other).argb == argb;
    }

    @Override
    public int hashCode() {
        return argb;
    }
}
