/*
 * Outcome of one fingerprint attempt: success, user cancellation or failure.
 */
package app.clinical;

public enum FingerprintResult {
	SUCCESS,
	CANCELLED,
	FAILED,
}
