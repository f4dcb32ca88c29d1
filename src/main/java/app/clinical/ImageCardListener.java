package app.clinical;

/**
 * Represents a listener for the {@link ImageCardWidget}.
 */
public interface ImageCardListener
{
    /**
     * Handles the long press event.
     * @param widget the widget
     */
    void onLongPress(ImageCardWidget widget);
}
