/*
 * Runnable that captures four values at construction and, when run, passes them unchanged to
 * VerificationScreen.launch.
 */
package app.clinical;

final class PasswordChangeTask implements Runnable {
	final FormStepState session;
	final LabelledItem2 request;
	final ActionItem3 listener;
	final Producer callback;

	PasswordChangeTask(FormStepState session, LabelledItem2 request, ActionItem3 listener, Producer callback) {
		this.session = session;
		this.request = request;
		this.listener = listener;
		this.callback = callback;
	}

	@Override
	public final void run() {
		VerificationScreen.launch(session, request, listener, callback);
	}
}
