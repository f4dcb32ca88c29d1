package app.clinical;

/**
 * Used to define icon dimensions.
 */
public enum IconSize
{
    /**
     * All sizes are square, but width and height are kept apart so callers such as
     * PhotoCard.setImageSize pass both.
     */
    SMALL(16, 16),
    MEDIUM(28, 28),
    MEDIUM_LARGE(36, 36),
    LARGE(48, 48);

    private int width  = -1;
    private int height = -1;

    /** Creates a new icon size. */
    IconSize (int width, int height)
    {
        this.width = width;
        this.height = height;
    }

    /** Returns the width. */
    public int getWidth()
    {
        return width;
    }

    /** Returns the height. */
    public int getHeight()
    {
        return height;
    }
}
