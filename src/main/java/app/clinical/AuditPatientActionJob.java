/*
 * Queues and uploads one audit record of a patient action (retrieve, save or discard), together
 * with the time the action happened. enqueueAudit fills in the job and puts it on the JobQueue.
 * execute later sends an AuditPatientMessage, and writeTo and readFrom carry the three fields
 * through the key-value store between those two steps.
 */
package app.clinical;

public final class AuditPatientActionJob extends GenericUploadTask {

	public static final String ACTION_RETRIEVE = "Retrieve";
	public static final String ACTION_SAVE = "Save";
	public static final String ACTION_DISCARD ="Discard";

	private String patientUniqueId = null;
	private String action = null;
	private FuzzyDate dtAction = null;

	@Override
	public String getJobKey() {
		// The key combines the patient id and the action but not the timestamp, so two audits of
		// the same action on the same patient give equal keys.
		return "JOB_TYPE_AUDIT_PATIENT_ACTION_" + patientUniqueId + "_" + action;
	}

	@Override
	public int execute() {

		// A patient id with the UNSAVED_ prefix ends the job as done without sending anything.
		if (patientUniqueId.startsWith("UNSAVED_")) {
			return 0;
		}

		AuditPatientMessage message = new AuditPatientMessage(patientUniqueId, action, dtAction);
		message.setSessionId(getJobName());
		ServerCallResult response = ApiRequests.sendRequest(message);
		int status = response.getStatus();
		// Transport statuses 4 and 5 end the job as done, so the audit is dropped; any other
		// non-zero status returns 1 to try again.
		if ((status == 4)
				|| (status == 5)) {
			return 0;
		}
		if (status != 0) {
			return 1;
		}

		return 0;
	}

	@Override
	public void writeTo(KeyValueMap out) {
		out.putString("PatientUniqueId", patientUniqueId);
		out.putString("Action", action);
		out.putDate("DtAction", dtAction);
	}

	@Override
	public void readFrom(KeyValueMap in) {
		patientUniqueId = in.getString("PatientUniqueId");
		action = in.getString("Action");
		dtAction = in.getDate("DtAction");
	}

	@Override
	public int getId() {
		return 110;
	}

	public String getPatientUniqueId() {
		return patientUniqueId;
	}

	public void setPatientUniqueId(String patientUniqueId) {
		this.patientUniqueId = patientUniqueId;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public FuzzyDate getDtAction() {
		return dtAction;
	}

	public void setDtAction(FuzzyDate dtAction) {
		this.dtAction = dtAction;
	}

	/**
	 * Create a patient audit job and enqueue it.
	 * 
	 * @param patientUniqueId the patient's unique ID
	 * @param action the audited action
	 * @param logContext text used in the log message
	 */
	public static void enqueueAudit(String patientUniqueId, String action, String logContext) {
		AuditPatientActionJob job = new AuditPatientActionJob();
		job.setAction(action);
		job.setPatientUniqueId(patientUniqueId);
		// The time is taken when the job is queued, so a delayed or retried upload still reports
		// when the action happened.
		job.setDtAction(FuzzyDate.now());
		JobQueue.getInstance().enqueue(job);
		DiagnosticLog.logWithHeader("Performing " + action + " for " + logContext);
	}

	public static void record(String patientUniqueId, String action, String logContext) {
		enqueueAudit(patientUniqueId, action, logContext);
	}

	@Override
	public boolean isBlocking() {
		return false;
	}

	@Override
	public String getProgressText() {
		return "Auditing patient action";
	}

}
