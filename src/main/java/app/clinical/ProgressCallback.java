/*
 * Callback with one method each for completion, cancellation and error.
 */
package app.clinical;

public interface ProgressCallback {
	void onComplete();

	void onCancel();

	void onError();
}
