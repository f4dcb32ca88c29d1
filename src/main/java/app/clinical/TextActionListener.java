package app.clinical;

/**
 * Listener for text actions: a record screen whose own action buttons replace the record menu
 * receives their commands through onText.
 */
public interface TextActionListener extends ActionCommandListener {
}
