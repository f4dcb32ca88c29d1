/*
 * Background step of a reload: it first leaves the current patient context, passing the owner's
 * refreshFirst as albumClose, then retrieves the same patient again by its returned id.
 */
package app.clinical;

class PatientRetrieveTask implements Producer
{
	final ReloadPatientRunnable owner;

	PatientRetrieveTask(ReloadPatientRunnable owner)
	{
		this.owner = owner;
	}

	public RecordContext retrieve()
	{
		String id = ObservationUtil.leavePatientContext(owner.refreshFirst);
		return PatientCache.retrievePatient(id, null, true);
	}
	
	@Override
	public Object produce()
	{
		return retrieve();
	}	
}
