package app.windows.util;

/**
 * General exception class for windows utilities.
 *
 */
public final class UtilityException extends Exception {

    /**
     * Constructor.
     *
     * @param message Message explaining problem.
     */
    public UtilityException(String message) {
        super(message);
    }

    /**
     * Constructor for wrapping.
     *
     * @param cause Cause exception.
     */
    public UtilityException(Throwable cause) {
        // Only the cause is set and the message stays null. initCause cannot be called a second
        // time on this instance.
        initCause(cause);
    }

}
