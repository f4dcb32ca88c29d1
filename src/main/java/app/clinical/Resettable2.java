package app.clinical;

/**
 * A panel that restarts itself (start) when its template item is reset.
 */
public interface Resettable2 {
	void start();
}
