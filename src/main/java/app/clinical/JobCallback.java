package app.clinical;

/**
 * A callback with no arguments and no result, run for its side effects.
 */
public interface JobCallback {
	public void call();		
}
