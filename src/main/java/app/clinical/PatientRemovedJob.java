package app.clinical;

public class PatientRemovedJob extends GenericUploadTask {

	private String patientUniqueId = null;
	
	/**
	 * No-argument form, used when the job is rebuilt through readFrom.
	 */
	public PatientRemovedJob() {
		super();
	}
	
	public PatientRemovedJob(String patientUniqueId) {
		this.patientUniqueId = patientUniqueId;
	}
	
	@Override
	public String getJobKey() {
		// The identity hash keys each instance separately, not by patient.
		return "" + System.identityHashCode(this);
	}

	@Override
	public int execute() {
		// Locally created UNSAVED_ patients end the job without a server call.
		if (patientUniqueId.startsWith("UNSAVED_")) {
			return 0;
		}

		ServerCallResult result = ApiRequests.sendRequest(new PatientRemovedRequest(patientUniqueId));
		
		int status = result.getStatus();
		// Statuses 4, 5 and 6 end the job without a retry.
		if ((status == 4)
				|| (status == 5)
				|| (status == 6)) {
			return 0;
		} else if (status != 0) {
			// If something went wrong give up for now and try again in a bit.
			return 1;
		}
		return 0;
	}

	@Override
	public void writeTo(KeyValueMap out) {
		out.putString("PatientUniqueId", patientUniqueId);
	}

	@Override
	public void readFrom(KeyValueMap in) {
		patientUniqueId = in.getString("PatientUniqueId");
	}
	
	@Override
	public int getId() {
		return 112;
	}

	@Override
	public boolean isBlocking() {
		return false;
	}
	
	@Override
	public String getProgressText() {
		return "Telling the server that a patient has been removed from this device";
	}
	
	/**
	 * Notify the server that a patient has been removed from this device
	 * 
	 * @param id the patient's unique ID
	 *
	 */
	public static void sendRemoval(String id) {
		// send a job to the job queue.
		JobQueue.getInstance().enqueue(new PatientRemovedJob(id));
	}
	
	/**
	 * Cancel all pending PatientRemovedJob instances for this patient.
	 * 
	 * @param id the patient's unique ID
	 */
	public static void cancelPending(String id) {
		// Removes every queued removal job for this patient, whoever queued it.
		PatientRemovedFilter filter = new PatientRemovedFilter(id);
		JobQueue.getInstance().removeMatching(filter);
		
	}
	
	/**
	 * @return the patientUniqueId
	 */
	public String getPatientUniqueId() {
		return patientUniqueId;
	}

}
