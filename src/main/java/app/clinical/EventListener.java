package app.clinical;

/**
 * Listener for preference and other application events.
 */
public interface EventListener {
    /** False while the listener cannot take events yet; they are then not sent to it. */
    boolean isReady();

    void onEvent(Preference preference);
}
