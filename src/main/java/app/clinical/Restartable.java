package app.clinical;

/**
 * A panel that restarts itself (start) when its template item is reset.
 */
public interface Restartable {
	void start();
}
