package app.clinical;

/**
 * Listener for text actions.
 */
public interface TextActionListener {
}
