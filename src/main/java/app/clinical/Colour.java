/*
 * Packs and unpacks colours as 32-bit ARGB ints, with alpha in the top byte and blue in the
 * bottom, and derives palette colours from them. fromArgb and channelAt are the two primitives the
 * rest builds on: constants are made with fromRgb, faded with withAlpha and mixed with blend, and
 * hueColour generates a colour per index through hueFraction and fromHsv. isDark and contrastText
 * pick a readable text colour for a background. namedColour looks up a table of lower-case colour
 * names that is built once when the class loads. Every method is static, and the only state is the
 * static constants and that name table.
 */
package app.clinical;

public class Colour
{
    /**
     * Bit offsets of each channel in the packed int, giving the layout 0xAARRGGBB; channelAt and
     * fromArgb both use them, so changing one changes the meaning of every stored colour.
     */
    private static final int ALPHA_SHIFT = 24;
    private static final int RED_SHIFT = 16;
    private static final int GREEN_SHIFT = 8;
    private static final int BLUE_SHIFT = 0;
    /**
     * Largest 8-bit channel value; fromRgb uses it as the opaque alpha and blend divides by it to
     * turn an alpha into a weight between 0 and 1.
     */
    private static final int MAX_CHANNEL = 255;
    /**
     * These hold the same values that hueColour passes to fromHsv as literals, so editing only
     * these leaves hueColour unchanged.
     */
    private static final float SATURATION = 0.3F;
    private static final float BRIGHTNESS = 0.8F;

    /**
     * Static fields are initialised in declaration order, so the blended and faded constants
     * further down must stay below the base colours they read.
     */
    public static final int BLACK = fromRgb(0, 0, 0);
    public static final int MID_GREY = fromRgb(127, 127, 127);
    public static final int WHITE = fromRgb(255, 255, 255);
    public static final int PURE_BLUE = fromRgb(0, 0, 255);
    public static final int ALERT_RED = fromRgb(255, 59, 48);
    public static final int LIGHT_GREY = fromRgb(204, 204, 204);
    /**
     * Mixes white at alpha (int)(255 × 0.87) = 221 over opaque blue, giving an opaque pale blue
     * rather than a transparent one, since blend keeps the base colour's alpha.
     */
    public static final int BLUE_TRANSLUCENT = blend(PURE_BLUE, withAlpha(WHITE, 0.87F));
    public static final int RED_TRANSLUCENT = blend(ALERT_RED, withAlpha(WHITE, 0.87F));

    public static final int BROWN = fromRgb(132, 90, 33);
    public static final int CORAL_RED = fromRgb(255, 82, 82);
    public static final int ORANGE = fromRgb(231, 142, 70);
    public static final int SAND = fromRgb(234, 194, 130);
    public static final int YELLOW = fromRgb(229, 209, 26);
    public static final int GREEN = fromRgb(103, 193, 45);
    public static final int TEAL = fromRgb(50, 206, 198);
    public static final int STEEL_BLUE = fromRgb(77, 130, 184);
    public static final int LAVENDER = fromRgb(173, 173, 247);
    public static final int AZURE = fromRgb(0, 153, 224);

    /**
     * withAlpha scales the existing alpha, so from opaque black 0.38 gives (int)(255 × 0.38) = 96
     * and 0.87 gives 221.
     */
    public static final int BLACK_38 = withAlpha(BLACK, 0.38F);
    public static final int BLACK_87 = withAlpha(BLACK, 0.87F);
    public static final int BLACK_60 = withAlpha(BLACK, 0.6F);
    public static final int WHITE_87 = withAlpha(WHITE, 0.87F);
    public static final int WHITE_60 = withAlpha(WHITE, 0.6F);

    public static final int DARK_GREY = fromRgb(120, 120, 120);
    public static final int MEDIUM_GREY = fromRgb(109, 109, 109);

    /**
     * Each of these is opaque azure lightened by a white layer of the given strength through
     * blend, so the suffix is the white layer's share and the result is still fully opaque.
     */
    public static final int AZURE_WHITE_8 = blend(AZURE, withAlpha(WHITE, 0.08F));
    public static final int AZURE_WHITE_24 = blend(AZURE, withAlpha(WHITE, 0.24F));
    public static final int AZURE_WHITE_16 = blend(AZURE, withAlpha(WHITE, 0.16F));
    public static final int AZURE_WHITE_32 = blend(AZURE, withAlpha(WHITE, 0.32F));
    public static final int AZURE_WHITE_60 = blend(AZURE, withAlpha(WHITE, 0.6F));

    public static final int BLACK_10 = withAlpha(BLACK, 0.1F);
    public static final int BLACK_12 = withAlpha(BLACK, 0.12F);

    /**
     * Unlike the AZURE_WHITE values, this one is translucent: its alpha is (int)(255 × 0.08) = 20,
     * with azure's RGB unchanged.
     */
    public static final int AZURE_8 = withAlpha(AZURE, 0.08F);
    public static final int BLACK_24 = withAlpha(BLACK, 0.24F);
    /**
     * Fully transparent white: alpha 0, with red, green and blue still 255.
     */
    public static final int WHITE_CLEAR = withAlpha(WHITE, 0.0F);

    /**
     * Built once at class load and shared by every namedColour call; it only needs fromRgb, which
     * relies on the compile-time constant MAX_CHANNEL.
     */
    private static final KeyValueMap NAMED_COLOURS = buildNamedColours();

    /**
     * The result is always fully opaque, with alpha 255.
     */
    public static int fromRgb(int red, int green, int blue)
    {
        return fromArgb(red, green, blue, MAX_CHANNEL);
    }

    /**
     * Masks each argument to its low 8 bits before shifting, so out-of-range values wrap instead
     * of spilling into a neighbouring channel: 256 becomes 0 and -1 becomes 255. The parameter
     * order is red, green, blue, alpha, even though alpha occupies the top byte.
     */
    public static int fromArgb(int red, int green, int blue, int alpha)
    {
        return ((alpha & 255) << ALPHA_SHIFT) | ((red & 255) << RED_SHIFT) | ((green & 255) << GREEN_SHIFT) | ((blue & 255) << BLUE_SHIFT);
    }

    public static int parseRgb(String s)
    {
        // Takes the first three numbers from StringUtils.parseComponents as red, green and blue;
        // any further ones are ignored, the result is opaque, and an array shorter than three
        // throws ArrayIndexOutOfBoundsException.
        int[] components = StringUtils.parseComponents(s);
        return fromRgb(components[0], components[1], components[2]);
    }

    private static int channelAt(int colour, int shift)
    {
        // The arithmetic shift copies the sign bit when alpha is 128 or more; the & 255 mask
        // removes those copied bits, so the result is always 0 to 255.
        return (colour >> shift) & 255;
    }

    public static int red(int colour)
    {
        return channelAt(colour, RED_SHIFT);
    }

    public static int green(int colour)
    {
        return channelAt(colour, GREEN_SHIFT);
    }

    public static int blue(int colour)
    {
        return channelAt(colour, BLUE_SHIFT);
    }

    public static int alpha(int colour)
    {
        return channelAt(colour, ALPHA_SHIFT);
    }

    public static int withAlpha(int colour, float factor)
    {
        // Multiplies the current alpha by factor and truncates, rather than setting it: a colour
        // with alpha 128 and factor 0.5 ends at 64. A factor above 1 can pass 255 and then wraps
        // through the mask in fromArgb, so 255 × 1.5 = 382 becomes 126.
        return fromArgb(red(colour), green(colour), blue(colour), (int)(alpha(colour) * factor));
    }

    // Spreads consecutive values around the hue circle using the golden ratio
    public static float hueFraction(int colour)
    {
        // The argument is used as a plain counter: multiplying by 1.61803399, dividing by 2π and
        // keeping the remainder mod 1 maps index 1 to 0.2575, index 2 to 0.5150 and index 4 to
        // 1.0301, which becomes 0.0301. A negative index gives a negative remainder, which fromHsv
        // folds back into 0 to 1.
        return (float)(1.61803399 * colour / 6.283185307179586 % 1.0);
    }

    public static int hueColour(int colour)
    {
        // Turns an index into a muted colour with saturation 0.3 and value 0.8. For index 1, hue
        // 0.2575 gives step 1.545, so sector 1 with fraction 0.545; then p = 0.56 and q ≈ 0.669,
        // so red ≈ 171, green 204 and blue 143.
        return fromHsv(hueFraction(colour), 0.3F, 0.8F);
    }

    public static int fromHsv(float hue, float saturation, float value)
    {
        int red = 0;
        int green = 0;
        int blue = 0;

        // Zero saturation means a grey: all three channels take value scaled to 0–255 and rounded
        // by adding 0.5 before the cast, so value 0.5 gives 128.
        if (saturation == 0.0F)
        {
            blue = green = red = (int)(value * 255.0F + 0.5F);
        }
        else
        {
            // Subtracting the floor wraps any hue, negative or above 1, into 0 to 1 before the
            // circle is split into six sectors: hue -0.2575 becomes 0.7425, step 4.455, sector 4.
            float step = (hue - (float)Math.floor(hue)) * 6.0F;
            // fraction is the position inside the current sector; p, q and t are the lowest,
            // falling and rising channel levels, which the switch assigns to red, green or blue by
            // sector.
            float fraction = step - (float)Math.floor(step);
            float p = value * (1.0F - saturation);
            float q = value * (1.0F - saturation * fraction);
            float t = value * (1.0F - saturation * (1.0F - fraction));

            // Each sector fixes which channel is at full value, which sits at the floor p, and
            // which moves through q or t, so the channels change smoothly from one sector to the
            // next. A value above 1 gives channels above 255, which fromArgb wraps.
            switch ((int)step)
            {
                case 0:
                    red = (int)(value * 255.0F + 0.5F);
                    green = (int)(t * 255.0F + 0.5F);
                    blue = (int)(p * 255.0F + 0.5F);
                    break;
                case 1:
                    red = (int)(q * 255.0F + 0.5F);
                    green = (int)(value * 255.0F + 0.5F);
                    blue = (int)(p * 255.0F + 0.5F);
                    break;
                case 2:
                    red = (int)(p * 255.0F + 0.5F);
                    green = (int)(value * 255.0F + 0.5F);
                    blue = (int)(t * 255.0F + 0.5F);
                    break;
                case 3:
                    red = (int)(p * 255.0F + 0.5F);
                    green = (int)(q * 255.0F + 0.5F);
                    blue = (int)(value * 255.0F + 0.5F);
                    break;
                case 4:
                    red = (int)(t * 255.0F + 0.5F);
                    green = (int)(p * 255.0F + 0.5F);
                    blue = (int)(value * 255.0F + 0.5F);
                    break;
                case 5:
                    red = (int)(value * 255.0F + 0.5F);
                    green = (int)(p * 255.0F + 0.5F);
                    blue = (int)(q * 255.0F + 0.5F);
            }
        }

        return fromRgb(red, green, blue);
    }

    public static int blend(int colour, int overlay)
    {
        // overlay's alpha becomes its weight and the base gets the remainder, so overlay alpha 0
        // returns the base channels and alpha 255 returns the overlay's.
        float overlayWeight = alpha(overlay) / (float)MAX_CHANNEL;
        float baseWeight = 1.0F - overlayWeight;
        float baseRed = red(colour) * baseWeight;
        float baseGreen = green(colour) * baseWeight;
        float baseBlue = blue(colour) * baseWeight;

        // Sums are truncated, not rounded, and the result keeps colour's own alpha, so blending
        // never changes transparency. ALERT_RED under white at weight 221/255 ≈ 0.867 gives about
        // red 255, green 228 and blue 227.
        return fromArgb((int)(baseRed + red(overlay) * overlayWeight),
                (int)(baseGreen + green(overlay) * overlayWeight),
                (int)(baseBlue + blue(overlay) * overlayWeight),
                alpha(colour));
    }

    public static boolean isDark(int colour)
    {
        // The weights add up to 1, so a grey of level g scores g: MID_GREY scores 127 and counts
        // as dark, while LIGHT_GREY scores 204 and does not. Alpha is ignored and a score of
        // exactly 186 counts as dark.
        return (red(colour) * 0.299F + green(colour) * 0.587F + blue(colour) * 0.114F) <= 186.0F;
    }

    public static int contrastText(int colour)
    {
        // Dark backgrounds get near-opaque white text and light ones get near-opaque black, both
        // at alpha 221.
        return isDark(colour) ? WHITE_87 : BLACK_87;
    }

    private static KeyValueMap buildNamedColours()
    {
        // Keys are lower-case, which is what lets namedColour match any case. These entries are
        // separate from the public constants: "azure" maps to 240,255,255 while AZURE is
        // 0,153,224, and lavender, teal, orange, green and brown differ in the same way.
        KeyValueMap colours = new KeyValueMap();

        colours.putIfNotNull("pink", fromRgb(255, 192, 203));
        colours.putIfNotNull("lightpink", fromRgb(255, 182, 193));
        colours.putIfNotNull("hotpink", fromRgb(255, 105, 180));
        colours.putIfNotNull("deeppink", fromRgb(255, 20, 147));
        colours.putIfNotNull("palevioletred", fromRgb(219, 112, 147));
        colours.putIfNotNull("mediumvioletred", fromRgb(199, 21, 133));
        colours.putIfNotNull("lavender", fromRgb(230, 230, 250));
        colours.putIfNotNull("thistle", fromRgb(216, 191, 216));
        colours.putIfNotNull("plum", fromRgb(221, 160, 221));
        colours.putIfNotNull("orchid", fromRgb(218, 112, 214));
        colours.putIfNotNull("violet", fromRgb(238, 130, 238));
        colours.putIfNotNull("fuchsia", fromRgb(255, 0, 255));
        // Some names share a value, such as fuchsia and magenta or aqua and cyan; each name still
        // gets its own entry.
        colours.putIfNotNull("magenta", fromRgb(255, 0, 255));
        colours.putIfNotNull("mediumorchid", fromRgb(186, 85, 211));
        colours.putIfNotNull("darkorchid", fromRgb(153, 50, 204));
        colours.putIfNotNull("darkviolet", fromRgb(148, 0, 211));
        colours.putIfNotNull("blueviolet", fromRgb(138, 43, 226));
        colours.putIfNotNull("darkmagenta", fromRgb(139, 0, 139));
        colours.putIfNotNull("purple", fromRgb(128, 0, 128));
        colours.putIfNotNull("mediumpurple", fromRgb(147, 112, 219));
        colours.putIfNotNull("mediumslateblue", fromRgb(123, 104, 238));
        colours.putIfNotNull("slateblue", fromRgb(106, 90, 205));
        colours.putIfNotNull("darkslateblue", fromRgb(72, 61, 139));
        colours.putIfNotNull("rebeccapurple", fromRgb(102, 51, 153));
        colours.putIfNotNull("indigo", fromRgb(75, 0, 130));
        colours.putIfNotNull("lightsalmon", fromRgb(255, 160, 122));
        colours.putIfNotNull("salmon", fromRgb(250, 128, 114));
        colours.putIfNotNull("darksalmon", fromRgb(233, 150, 122));
        colours.putIfNotNull("lightcoral", fromRgb(240, 128, 128));
        colours.putIfNotNull("indianred", fromRgb(205, 92, 92));
        colours.putIfNotNull("crimson", fromRgb(220, 20, 60));
        colours.putIfNotNull("red", fromRgb(255, 0, 0));
        colours.putIfNotNull("firebrick", fromRgb(178, 34, 34));
        colours.putIfNotNull("darkred", fromRgb(139, 0, 0));
        colours.putIfNotNull("orange", fromRgb(255, 165, 0));
        colours.putIfNotNull("darkorange", fromRgb(255, 140, 0));
        colours.putIfNotNull("coral", fromRgb(255, 127, 80));
        colours.putIfNotNull("tomato", fromRgb(255, 99, 71));
        colours.putIfNotNull("orangered", fromRgb(255, 69, 0));
        colours.putIfNotNull("gold", fromRgb(255, 215, 0));
        colours.putIfNotNull("yellow", fromRgb(255, 255, 0));
        colours.putIfNotNull("lightyellow", fromRgb(255, 255, 224));
        colours.putIfNotNull("lemonchiffon", fromRgb(255, 250, 205));
        colours.putIfNotNull("lightgoldenrodyellow", fromRgb(250, 250, 210));
        colours.putIfNotNull("papayawhip", fromRgb(255, 239, 213));
        colours.putIfNotNull("moccasin", fromRgb(255, 228, 181));
        colours.putIfNotNull("peachpuff", fromRgb(255, 218, 185));
        colours.putIfNotNull("palegoldenrod", fromRgb(238, 232, 170));
        colours.putIfNotNull("khaki", fromRgb(240, 230, 140));
        colours.putIfNotNull("darkkhaki", fromRgb(189, 183, 107));
        colours.putIfNotNull("greenyellow", fromRgb(173, 255, 47));
        colours.putIfNotNull("chartreuse", fromRgb(127, 255, 0));
        colours.putIfNotNull("lawngreen", fromRgb(124, 252, 0));
        colours.putIfNotNull("lime", fromRgb(0, 255, 0));
        colours.putIfNotNull("limegreen", fromRgb(50, 205, 50));
        colours.putIfNotNull("palegreen", fromRgb(152, 251, 152));
        colours.putIfNotNull("lightgreen", fromRgb(144, 238, 144));
        colours.putIfNotNull("mediumspringgreen", fromRgb(0, 250, 154));
        colours.putIfNotNull("springgreen", fromRgb(0, 255, 127));
        colours.putIfNotNull("mediumseagreen", fromRgb(60, 179, 113));
        colours.putIfNotNull("seagreen", fromRgb(46, 139, 87));
        colours.putIfNotNull("forestgreen", fromRgb(34, 139, 34));
        colours.putIfNotNull("green", fromRgb(0, 128, 0));
        colours.putIfNotNull("darkgreen", fromRgb(0, 100, 0));
        colours.putIfNotNull("yellowgreen", fromRgb(154, 205, 50));
        colours.putIfNotNull("olivedrab", fromRgb(107, 142, 35));
        colours.putIfNotNull("darkolivegreen", fromRgb(85, 107, 47));
        colours.putIfNotNull("mediumaquamarine", fromRgb(102, 205, 170));
        colours.putIfNotNull("darkseagreen", fromRgb(143, 188, 143));
        colours.putIfNotNull("lightseagreen", fromRgb(32, 178, 170));
        colours.putIfNotNull("darkcyan", fromRgb(0, 139, 139));
        colours.putIfNotNull("teal", fromRgb(0, 128, 128));
        colours.putIfNotNull("aqua", fromRgb(0, 255, 255));
        colours.putIfNotNull("cyan", fromRgb(0, 255, 255));
        colours.putIfNotNull("lightcyan", fromRgb(224, 255, 255));
        colours.putIfNotNull("paleturquoise", fromRgb(175, 238, 238));
        colours.putIfNotNull("aquamarine", fromRgb(127, 255, 212));
        colours.putIfNotNull("turquoise", fromRgb(64, 224, 208));
        colours.putIfNotNull("mediumturquoise", fromRgb(72, 209, 204));
        colours.putIfNotNull("darkturquoise", fromRgb(0, 206, 209));
        colours.putIfNotNull("cadetblue", fromRgb(95, 158, 160));
        colours.putIfNotNull("steelblue", fromRgb(70, 130, 180));
        colours.putIfNotNull("lightsteelblue", fromRgb(176, 196, 222));
        colours.putIfNotNull("lightblue", fromRgb(173, 216, 230));
        colours.putIfNotNull("powderblue", fromRgb(176, 224, 230));
        colours.putIfNotNull("lightskyblue", fromRgb(135, 206, 250));
        colours.putIfNotNull("skyblue", fromRgb(135, 206, 235));
        colours.putIfNotNull("cornflowerblue", fromRgb(100, 149, 237));
        colours.putIfNotNull("deepskyblue", fromRgb(0, 191, 255));
        colours.putIfNotNull("dodgerblue", fromRgb(30, 144, 255));
        colours.putIfNotNull("royalblue", fromRgb(65, 105, 225));
        colours.putIfNotNull("blue", fromRgb(0, 0, 255));
        colours.putIfNotNull("mediumblue", fromRgb(0, 0, 205));
        colours.putIfNotNull("darkblue", fromRgb(0, 0, 139));
        colours.putIfNotNull("navy", fromRgb(0, 0, 128));
        colours.putIfNotNull("midnightblue", fromRgb(25, 25, 112));
        colours.putIfNotNull("cornsilk", fromRgb(255, 248, 220));
        colours.putIfNotNull("blanchedalmond", fromRgb(255, 235, 205));
        colours.putIfNotNull("bisque", fromRgb(255, 228, 196));
        colours.putIfNotNull("navajowhite", fromRgb(255, 222, 173));
        colours.putIfNotNull("wheat", fromRgb(245, 222, 179));
        colours.putIfNotNull("burlywood", fromRgb(222, 184, 135));
        colours.putIfNotNull("tan", fromRgb(210, 180, 140));
        colours.putIfNotNull("rosybrown", fromRgb(188, 143, 143));
        colours.putIfNotNull("sandybrown", fromRgb(244, 164, 96));
        colours.putIfNotNull("goldenrod", fromRgb(218, 165, 32));
        colours.putIfNotNull("darkgoldenrod", fromRgb(184, 134, 11));
        colours.putIfNotNull("peru", fromRgb(205, 133, 63));
        colours.putIfNotNull("chocolate", fromRgb(210, 105, 30));
        colours.putIfNotNull("olive", fromRgb(128, 128, 0));
        colours.putIfNotNull("saddlebrown", fromRgb(139, 69, 19));
        colours.putIfNotNull("sienna", fromRgb(160, 82, 45));
        colours.putIfNotNull("brown", fromRgb(165, 42, 42));
        colours.putIfNotNull("maroon", fromRgb(128, 0, 0));
        colours.putIfNotNull("white", fromRgb(255, 255, 255));
        colours.putIfNotNull("snow", fromRgb(255, 250, 250));
        colours.putIfNotNull("honeydew", fromRgb(240, 255, 240));
        colours.putIfNotNull("mintcream", fromRgb(245, 255, 250));
        colours.putIfNotNull("azure", fromRgb(240, 255, 255));
        colours.putIfNotNull("aliceblue", fromRgb(240, 248, 255));
        colours.putIfNotNull("ghostwhite", fromRgb(248, 248, 255));
        colours.putIfNotNull("whitesmoke", fromRgb(245, 245, 245));
        colours.putIfNotNull("seashell", fromRgb(255, 245, 238));
        colours.putIfNotNull("beige", fromRgb(245, 245, 220));
        colours.putIfNotNull("oldlace", fromRgb(253, 245, 230));
        colours.putIfNotNull("floralwhite", fromRgb(255, 250, 240));
        colours.putIfNotNull("ivory", fromRgb(255, 255, 240));
        colours.putIfNotNull("antiquewhite", fromRgb(250, 235, 215));
        colours.putIfNotNull("linen", fromRgb(250, 240, 230));
        colours.putIfNotNull("lavenderblush", fromRgb(255, 240, 245));
        colours.putIfNotNull("mistyrose", fromRgb(255, 228, 225));
        colours.putIfNotNull("gainsboro", fromRgb(220, 220, 220));
        colours.putIfNotNull("lightgray", fromRgb(211, 211, 211));
        colours.putIfNotNull("silver", fromRgb(192, 192, 192));
        colours.putIfNotNull("darkgray", fromRgb(169, 169, 169));
        colours.putIfNotNull("dimgray", fromRgb(105, 105, 105));
        colours.putIfNotNull("gray", fromRgb(128, 128, 128));
        colours.putIfNotNull("lightslategray", fromRgb(119, 136, 153));
        colours.putIfNotNull("slategray", fromRgb(112, 128, 144));
        colours.putIfNotNull("darkslategray", fromRgb(47, 79, 79));
        colours.putIfNotNull("black", fromRgb(0, 0, 0));

        return colours;
    }

    public static Integer namedColour(String name)
    {
        // Lower-cases the name to match the table's keys, so "Red" and "RED" both find red; a null
        // name throws NullPointerException from toLowerCase.
        String key = name.toLowerCase();
        // The table's values are the ints from fromRgb, hence the cast to Integer.
        return (Integer)NAMED_COLOURS.get(key);
    }
}
