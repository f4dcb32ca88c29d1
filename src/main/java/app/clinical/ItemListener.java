package app.clinical;

/**
 * Listener told when an item's state changes.
 */
public interface ItemListener {
}
