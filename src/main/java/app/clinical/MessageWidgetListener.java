package app.clinical;

/**
 * Listener for {@link MessageWidget}.
 */
public interface MessageWidgetListener
{
    /**
     * Handles the long press event.
     * @param widget the widget
     */
    void onLongPress(MessageWidget widget);
}
