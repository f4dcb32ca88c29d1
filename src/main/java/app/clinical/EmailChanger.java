/*
 * Applies the server's reply to an email change. Status 0 with error code -1 stores the new
 * address on the background patient, saves it and returns true. Every other case shows an offline
 * or error message and returns false.
 */
package app.clinical;

public class EmailChanger {

	public static boolean changeEmail(ServerCallResult ip, String email) {
		int status = ip.getStatus();

		switch (status) {
			case 0: {
				ChangeEmailReplyHandler reply = (ChangeEmailReplyHandler) ip.getPayload();
				int result = reply.getErrorCode();

				if (result == -1) {
					Patient patient = PatientCache.getBackgroundPatient();
					patient.setEmail(email);
					CodeRepository.getInstance().saveEntity(patient);
					return true;
				}
				else
					MessageDialog.showError(SignupRequest.getErrorMessage(result));
				break;
			}
			case 1:
				MessageDialog.showWarning("You cannot change your email address while you are offline.");
				break;
			default:
				MessageDialog.showWarning("There was an error changing your email address, try again later.");
		}

        return false;
    }

}
