package app.clinical;

/**
 * Describes the style to apply to text labels.
 */
public enum TextStyle
{
    /** Heading-sized text in the primary colour. */
    HEADING(TextRole.HEADING, Colours.SLATE_BLUE),

    /** Title-sized text in the primary colour. */
    TITLE(TextRole.TITLE, Colours.SLATE_BLUE),

    /** Body-sized text in the primary colour. */
    TITLE_SMALL(TextRole.BODY, Colours.SLATE_BLUE),

    /** Default body text. */
    BODY(TextRole.BODY, Colours.BLACK),

    /** Body text at title size. */
    BODY_MEDIUM(TextRole.TITLE, Colours.BLACK),

    /** Body text at heading size. */
    BODY_LARGE(TextRole.HEADING, Colours.BLACK),

    /** Body text at caption size. */
    BODY_SMALL(TextRole.CAPTION, Colours.BLACK),

    /** Same typeface as {@link #BODY}, but renders text in white instead of black. */
    BODY_INVERTED(TextRole.BODY, Colours.WHITE),

    /** Same typeface as {@link #BODY}, but renders text in grey instead of black. */
    BODY_GREY(TextRole.BODY, Colours.MID_GREY),

    /** Caption-sized text in grey. */
    CAPTION_SUMMARY(TextRole.CAPTION, Colours.MID_GREY),

    /** Same typeface as {@link #CAPTION_SUMMARY}, but rendered in silver. */
    CAPTION_SUMMARY_INVERTED(TextRole.CAPTION, Colours.SILVER),

    /** Body-sized text in red. */
    WARNING(TextRole.BODY, Colours.RED),

    /** Renders the text like {@link #TITLE} but in red. */
    WARNING_MEDIUM(TextRole.TITLE, Colours.RED),

    /** Caption-sized text in red. */
    CAPTION_WARNING(TextRole.CAPTION, Colours.RED),

    /** Use {@link #TITLE} but in grey. */
    SUMMARY_MEDIUM(TextRole.TITLE, Colours.MID_GREY);

    /**
     * Size comes from the role, not from the name. For example, BODY_MEDIUM uses the TITLE role
     * and BODY_SMALL uses the CAPTION role.
     */
    private TextRole role       = null;
    private int   colourValue = -1;

    /** Creates a new text style. */
    TextStyle (TextRole role, Colours colour)
    {
        this.role = role;
        // The colour is converted to an ARGB int once, at construction, so getColourValue returns
        // that int rather than a Colours value. The constructor always replaces the initial -1.
        colourValue = colour.getArgb();
    }

    /** Returns role type. */
    public TextRole getRole()
    {
        return role;
    }

    /** Returns the colour value to render text in. */
    public int getColourValue()
    {
        return colourValue;
    }
}
