package app.clinical;

/**
 * A listener told when jobs run or finish. Queue listeners override call; a listener waiting for
 * one job's result overrides onLoginComplete.
 *
 * @param <T> the type of the job's result
 */
public interface JobCallback<T> {
	/**
	 * Runs for its side effects when the job queue changes.
	 */
	public default void call() {
	}

	/**
	 * Receives the result of the job this listener waits for.
	 */
	public default void onLoginComplete(T result) {
	}
}
