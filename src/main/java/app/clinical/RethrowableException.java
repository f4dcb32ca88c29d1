/*
 * Abstract unchecked exception; its no-argument form carries a message saying it is to be
 * re-thrown to the top of its thread rather than logged.
 */
package app.clinical;

public abstract class RethrowableException extends RuntimeException {

    public RethrowableException() {
        super("This exception SHOULD NOT be logged. It should be re-thrown and caught at the highest point (ie. the AWT Thread or whichever thread it's running in)");
    }

    public RethrowableException(String str) {
        super(str);
    }
}
