/*
 * Interprets server replies at three points in a password reset: the reset request, the
 * confirmation-code check and the new-password submission. Each handler shows an alert on a
 * transport failure or an error code. The request handler opens the code screen for face-to-face
 * resets, and the final handler saves a device key when the server sends one.
 */
package app.clinical;

public final class PasswordResetHandler {
	/**
	 * Process the response to a request to reset the password
	 */
	public static void handleResetResponse(ServerCallResult ip, String username, boolean f2fReset) {
		if (!ServerCallResult.isSuccessful(ip)) {
			MessageDialog.showAlert("Something went wrong. Please try again later.");
			return;
		}

		PasswdResetRequestReply payload = (PasswdResetRequestReply) ip.getPayload();
		int status = payload.getErrorCode();

		if (status == 2)
			MessageDialog.showAlert("You have tried to reset the password too many times. Try again later.");
		else if (status == 3) {
			String type = TranslationCalls.translate("an email address or mobile number");
			// Only one of the two region checks holding narrows the contact type; when both or
			// neither hold, the combined wording is kept.
			if (RegionChecks.hasRetentionTimeout() && !RegionChecks.hasSessionTimeout())
				type = TranslationCalls.translate("a mobile number");
			else if (!RegionChecks.hasRetentionTimeout() && RegionChecks.hasSessionTimeout())
				type = TranslationCalls.translate("an email address");
			MessageDialog.showMessageWithArgs("You do not have {0} recorded. Please get in touch with your care provider to record one and try again. Alternatively, reset your password directly through your care provider.", new Object[]{type});
		}
		else if (status <= -1) {
			if (f2fReset)
				ResetCodeScreen.open(username, payload.getCommunicationMethod());
		}
		else
			MessageDialog.showAlert("Something went wrong. Please try again later.");
	}

	/**
	 * Handle the confirm code response and show an error when invalid
	 */
	public static boolean isSuccessful(ServerCallResult ip) {
		return validateConfirmCode(ip);
	}

	public static boolean validateConfirmCode(ServerCallResult ip) {
		// A null result or any nonzero status gives an alert and false before the payload is cast.
		if (ip == null || ip.getStatus() != 0) {
			MessageDialog.showAlert("Something went wrong. Please try again later.");
			return false;
		}

		PasswdResetConfirmCodeReply payload = (PasswdResetConfirmCodeReply) ip.getPayload();
		int status = payload.getErrorCode();

		if (status == -1)
			// User entered correct confirmation code, allow them to set their new password
			return true;
		else if (status == 0)
			MessageDialog.showAlert("The username or code you entered is incorrect.");
		else if (status == 1)
			showTooManyAttemptsError();
		return false;
	}

	/**
	 * Process the response to setting the new password and return its status code
	 */
	public static int handlePasswordResult(ServerCallResult ip, SecureCredential ca) {
		// A transport failure returns 102, so callers see the same code as for the server's own
		// 102 reply.
		if (ip == null || ip.getStatus() != 0) {
			MessageDialog.showAlert("Something went wrong. Try again later.");
			return 102;
		}

		PasswdResetReply payload = (PasswdResetReply) ip.getPayload();
		int status = payload.getErrorCode();

		if (status == 102 || status == 104) {
			MessageDialog.showAlert("Something went wrong. Try again later.");
		}
		else if (status == 105)
			MessageDialog.showAlert("You have used this password too recently. Choose another password.");
		else if (status == 1)
			showTooManyAttemptsError();
		else if (status == 101) {
			String username = ca.getName();
			String key = payload.getKey();

			// When a key arrives and the user's key type is not 1, the encoded key is saved to the
			// device file and 108 is returned in place of 101.
			if (!StringUtils.isEmpty(key) && UserKeyRecord.getKeyTypeFor(username) != 1) {
				Authenticator.saveDeviceFile(ca, Authenticator.encodeSecret(key, username));
				return 108;
			}
		}

		return status;
	}

	private static void showTooManyAttemptsError() {
		MessageDialog.showAlert("There have been too many failed attempts. Request a new code to try again.");
	}
}
