/*
 * The two levels that ObservationScreenCallbacks.onSeverity receives.
 */
package app.clinical;

public enum Severity 
{ 
	WARNING, 
	ERROR;
}
