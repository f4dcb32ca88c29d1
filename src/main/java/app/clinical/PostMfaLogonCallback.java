/*
 * Receives the post-MFA background result, casts it to `ResetState` and passes it to
 * `notifyLogonResult` with the stored user and mode.
 */
package app.clinical;

final class PostMfaLogonCallback implements Callback {
	final StaffRole user;
	final int mode;

	PostMfaLogonCallback(StaffRole user, int mode) {
		this.user = user;
		this.mode = mode;
	}

	public void onResult(ResetState resetState) {
		Authenticator.notifyLogonResult(user, resetState, mode);
	}

	@Override
	public void accept(Object result) {
		onResult((ResetState) result);
	}
}
