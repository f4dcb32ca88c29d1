/*
 * Background producer whose produce sends a SaveAgreementsRequest for the patient and returns the
 * server result. SignUpUtils.acceptAgreements pairs it with AgreementSaveCallback.
 */
package app.clinical;

final class SaveAgreementsTask implements Producer
{
	final PatientRecord user;

	SaveAgreementsTask(PatientRecord patient)
	{
		this.user = patient;
	}

	public ServerCallResult createSaveRequest()
	{
		return ApiRequests.sendRequest(new SaveAgreementsRequest((Patient) this.user));
	}

	@Override
	public Object produce()
	{
		return createSaveRequest();
	}
}
