/*
 * Callback set through setErrorHandler; handleException passes it each throwable after logging.
 */
package app.clinical;

public interface ThrowableListener {

    void handle(Throwable t);

}
