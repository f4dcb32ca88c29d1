/*
 * Handles the server reply to a save-agreements request. On success it marks the patient's
 * agreements confirmed and runs the optional follow-up action; otherwise it shows an error
 * message.
 */
package app.clinical;

final class AgreementSaveCallback implements Callback
{
	final PatientRecord user;
	final Runnable onSuccess;

	AgreementSaveCallback(PatientRecord patient, Runnable runnable)
	{
		this.user = patient;
		this.onSuccess = runnable;
	}

	public void handleResponse(ServerCallResult result)
	{
		SaveAgreementsReply reply = (SaveAgreementsReply)result.getPayload();
		// Both conditions must hold: the call succeeded and the reply's status is 101.
		if (result.isSuccess() && reply.getStatus() == 101)
		{
			SignUpUtils.confirmAgreements(user);
			ResultProducer.runIfNotNull(onSuccess);
		}
		else {
			Messages.showMessage(
				"An error occurred while trying to accept the Terms of Use and Privacy Policy. Please try again later."
			);
		}
	}

	@Override
	public void accept(Object result)
	{
		handleResponse((ServerCallResult)result);
	}
}
