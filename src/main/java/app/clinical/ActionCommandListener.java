package app.clinical;

/**
 * Listener for the action commands raised by widgets.
 */
public interface ActionCommandListener {
    void onText(String actionCommand);
}
