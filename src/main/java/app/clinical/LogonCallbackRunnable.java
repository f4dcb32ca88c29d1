/*
 * Hands the session's staff member, read when `run` is called, to the wrapped Callback.
 */
package app.clinical;

final class LogonCallbackRunnable implements Runnable {
	final Callback callback;

	LogonCallbackRunnable(Callback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		StaffRole staff = Session2.getStaffMember();
		callback.accept(staff);
	}
}
