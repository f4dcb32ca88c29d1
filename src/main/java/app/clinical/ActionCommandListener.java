package app.clinical;

/**
 * Listener for the action commands raised by widgets; buttons pass their command to the nearest
 * TextListener above them.
 */
public interface ActionCommandListener extends TextListener {
    void onText(String actionCommand);
}
