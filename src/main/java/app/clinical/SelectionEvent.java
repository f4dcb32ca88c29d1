package app.clinical;

/**
 * Event raised when an item is selected.
 */
public interface SelectionEvent {
}
