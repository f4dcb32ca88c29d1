/*
 * Checked exception that carries only a message; it adds no fields.
 */
package app.clinical;

public final class PatternException extends Exception {

    public PatternException(String message) {
        super(message);
    }
}
