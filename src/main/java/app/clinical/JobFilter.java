/*
 * Tests a queued job; PatientRemovedFilter implements it to select jobs for removal.
 */
package app.clinical;

public interface JobFilter {

	boolean matches(QueuedJob dj);	
	
}
