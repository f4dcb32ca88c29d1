package app.clinical;

/**
 * Listener for the action commands raised by widgets: the same contract as TextListener, whose
 * onText it takes, so a button's command reaches the nearest of either kind.
 */
public interface ActionCommandListener extends TextListener {
}
