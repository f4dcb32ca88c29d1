package app.clinical;

/**
 * Describes the colour to apply to icons when they are rendered.
 */
public enum IconTint
{
    /**
     * ACCENT is the tint PhotoCard uses for its action and header buttons.
     */
    PRIMARY(Colours.SLATE_BLUE), ACCENT(Colours.CRIMSON), WHITE(Colours.WHITE);

    private Colours colour = null;

    /** Creates a new tint. */
    IconTint (Colours col)
    {
        colour = col;
    }

    /** Returns the colour to use. */
    public Colours getColour()
    {
        return colour;
    }
}
