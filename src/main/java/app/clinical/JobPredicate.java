/*
 * A yes-or-no test over a queued job, shaped like JobFilter.
 */
package app.clinical;

public interface JobPredicate {
	public boolean matches(QueuedJob dj);
}
