package app.clinical;

/** A JSON object or array couldn't be parsed */
public class JsonException extends Exception {
    public JsonException(String message) {
        super(message);
    }

    /**
     * This keeps the underlying failure and its stack trace as the cause.
     */
    public JsonException(Throwable cause) {
        super(cause);
    }
}
