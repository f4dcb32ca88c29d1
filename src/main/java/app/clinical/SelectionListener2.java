package app.clinical;

/**
 * Listener told when an item is selected.
 */
public interface SelectionListener2 {
}
