package app.clinical;

/**
 * Listener told when a ChangeEvent2 widget changes.
 */
public interface ChangeListener2 {
    void onSelect(ChangeEvent2 source);
}
