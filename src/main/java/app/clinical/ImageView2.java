package app.clinical;

/**
 * Provides more complex functionality for developers implementing the functionality of ImageView.
 */
public interface ImageView2 extends ImageView, Toggleable
{
    /**
     * Default edge length for image views when no size is set.
     */
    public static final int DEFAULT_SIZE = 64;

    /** Sets the size of the image view. */
    public void setSize (int width, int height);

    /** Sets the elevation of the image. */
    public void setElevation (int value);

    /** Clears the currently displayed image. */
    public void clearImage();

    /** Sets the border width to apply to the image. */
    public void setBorderWidth (int value);

    /** Sets the background tint of the image view. */
    public void setTint (Colours value);

    /** Sets the corner radius that is used to square off the image. */
    public void setCornerRadius (int value);

    /** Tapping the image sends this command to the handler: same as setActionHandler. */
    public default void setAction (ActionHandler handler, String command) {
        setActionHandler(handler, command);
    }

    /** Sets the alpha level applied to the image. */
    public void setAlpha (float value);

    /** Sets the image currently held in the specified cache row. */
    public void setImageFromCache (String table, ActionHandler callback);
    
    public void setCaption(String value);

    /**
     * Sets the image from raw encoded bytes rather than from a URL or a cache row.
     */
    public void setImageBytes(byte[] bytes);
    
    /**
     * Sets a colour drawn over the image; PhotoCard.setImageOverlay passes through to this.
     */
    public void setOverlay(Colours value);

    /**
     * Padding is given as a Spacing step, not a pixel count.
     */
    public void setPadding (Spacing value);
}
