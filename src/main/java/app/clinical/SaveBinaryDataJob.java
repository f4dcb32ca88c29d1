/*
 * Uploads the first chunk of a cached attachment for a patient and, on success, clears the
 * attachment's dirty flag and saves it. Only the two ids are persisted; readFrom reloads the
 * attachment from entity type 50 and takes its first chunk again. A failure is reported through a
 * dialog or a stored user notification and ends the job. Transport errors other than 4 and 5 ask
 * for a retry instead.
 */
package app.clinical;

public class SaveBinaryDataJob extends GenericUploadTask {

	public static final String KEY_PREFIX = "SAVE_DATA_";

	private CachedData attachment = new CachedData();
	private String uniqueId = "";
	private byte[] data = null;
	private String patientId = "";

	public SaveBinaryDataJob() {
	}

	public SaveBinaryDataJob(String patientId, CachedData a) {
		this.patientId = patientId;
		this.attachment = a;
		this.uniqueId = a.getUniqueId();
		this.data = attachment.getFirstChunkData();
	}

	@Override
	public String getJobKey() {
		// The key is the attachment id, so jobs for the same attachment share a key.
		return SaveBinaryDataJob.KEY_PREFIX + uniqueId;
	}

	@Override
	public int execute() {
		// attachment is null when readFrom could not find the stored attachment; the job then ends
		// without sending.
		if (attachment == null) {
			return 0;
		}
		SaveBinaryDataRequest request = new SaveBinaryDataRequest(patientId, uniqueId, data);
		request.setSessionId(getJobName());
		ServerCallResult result = ApiRequests.sendRequest(request);

		int status = result.getStatus();
		if (status == 4) {
			String msg = PatientCache.checkMerged(result, patientId);
			// A non-empty message from checkMerged ends the job with nothing shown; an empty one
			// leads to the merged-patient message or a failure report.
			if (!StringUtils.isEmpty(msg)) {
				return 0;
			}
			if (Session2.isOfflineMode()) {
				MessageDialog.showMessage(PatientCache.getMergedMessage());
			} else {
				reportFailure("A record attachment failed to save because the patient has been merged.");
			}
			return 0;
		} else if (status == 5) {
			MessageDialog.showError("An error occurred communicating with the server. A record attachment may not have been saved.");

			Notification notification = Notification.createUserNotification();
			notification.setMessage("An error occurred communicating with the server. A record attachment may not have been saved.");
			if (!EntityDatabase.getInstance().save(notification)) {
				DiagnosticLog.logErrorMessage("Failed to save user error message: "
						+ "An error occurred communicating with the server. A record attachment may not have been saved.");
			}

			return 0;
		}

		if (status != 0) {
			// if something went wrong, retry our upload.
			return 1;
		}

		int replyStatus = ((SaveBinaryDataHandler) result.getPayload()).getStatus();
		// Reply 101 is success; 102 and any unknown reply are both reported as a failed save, and
		// an unknown reply is also logged.
		if (replyStatus == 102) {
			reportFailure("An attachment failed to save.");
		} else if (replyStatus == 101) {
			attachment.setDirty(false);
			EntityDatabase.getInstance().save(attachment);
		} else {
			DiagnosticLog.logErrorMessage("Unexpected status " + replyStatus);
			reportFailure("An attachment failed to save.");
		}

		return 0;
	}

	private void reportFailure(String msg) {
		msg = TranslationCalls.format("Failed to save data to the server: \n{0}", (Object) TranslationCalls.localize(msg));

		// The message is shown at once when a UI is available and otherwise saved as a
		// notification; a failed save is only logged.
		if (Session2.getDeviceStore().isUiAvailable()) {
			MessageDialog.showMessage(msg);
		} else {
			Notification notification = Notification.createUserNotification();
			notification.setMessage(msg);

			if (!EntityDatabase.getInstance().save(notification)) {
				DiagnosticLog.logErrorMessage("Failed to save user error message: " + msg);
			}
		}
	}

	@Override
	public void writeTo(KeyValueMap out) {
		out.putString("DataUniqueId", attachment.getUniqueId());
		out.putString("PatientId", patientId);
	}

	@Override
	public void readFrom(KeyValueMap in) {
		patientId = in.getString("PatientId");
		uniqueId = in.getString("DataUniqueId");
		attachment = (CachedData) EntityDatabase.getInstance().find(50, uniqueId);
		if (attachment != null) {
			this.data = attachment.getFirstChunkData();
		} else {
			DiagnosticLog.logErrorMessage("Cannot find cached data for uniqueId " + uniqueId);
		}
	}

	@Override
	public int getId() {
		return 113;
	}

	@Override
	public boolean isBlocking() {
		return false;
	}

	@Override
	public String getProgressText() {
		return "Saving binary data";
	}

}
