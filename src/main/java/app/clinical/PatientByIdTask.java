/*
 * Background producer that retrieves a patient by id through PatientCache, used by
 * ObservationUtil.retrievePatient.
 */
package app.clinical;

final class PatientByIdTask implements Producer
{
	final String patId;

	PatientByIdTask(String patId)
	{
		this.patId = patId;
	}

	public RecordContext retrieve()
	{
		return PatientCache.retrievePatient(patId, null, true);
	}
	
	@Override
	public Object produce()
	{
		return retrieve();
	}	
}
