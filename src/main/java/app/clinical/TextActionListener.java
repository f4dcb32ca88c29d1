package app.clinical;

/**
 * Listener for text actions: a TextListener, so the record's action buttons reach it.
 */
public interface TextActionListener extends TextListener {
}
