package app.clinical;

/**
 * Listener told when a letter is picked.
 */
public interface LetterListener {
}
