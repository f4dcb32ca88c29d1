/*
 * Fetches the stored data behind one attachment record for one patient and saves it locally.
 * execute returns early when cached data already exists or when the data id marks an item saved
 * only on this device. Otherwise it asks the server, passing the record's third-party organisation
 * uid, and creates the attachment from the reply. Both fields come from the two-argument
 * constructor and are read by execute.
 */
package app.clinical;

public final class AttachmentDownloadTask extends DownloadJob
{
	private AttachmentRecord attachment = null;
	private String patientUniqueId = null;

    public AttachmentDownloadTask() {
	}

	public AttachmentDownloadTask(AttachmentRecord a, String patientUniqueId)
	{
		this.attachment = a;
		this.patientUniqueId = patientUniqueId;
	}

    @Override
    public int execute()
	{
		// already saved?
		BinaryData data = this.attachment.loadCachedData();
		if(data != null) return 0;

		String dataUniqueId = this.attachment.getDataId();

        if (dataUniqueId.startsWith("UNSAVED_")) {
			DiagnosticLog.logWithHeader("Not retrieving data for dataUniqueId " + dataUniqueId + " because it has only been saved locally.");
			return 0;
		}

		String orgUid = this.attachment.getThirdPartyOrganisationUid();
		ServerCallResult result = ApiRequests.sendDataRequest(dataUniqueId, patientUniqueId, orgUid);

        int status = result.getStatus();

        // Statuses 4 and 5 end the job as done (0) without any data, and any other non-zero status
        // returns 1. Only status 0 goes on to read the payload.
        if(status == 4 || status == 5) {
			return 0;
		}
		else if(status != 0) {
			return 1;
		}

        GetBinaryDataReplyHandler reply = (GetBinaryDataReplyHandler)result.getPayload();
		// Only a reply status of 101 creates the attachment. Any other reply status still returns
		// 0.
		if(reply.getStatus() == 101)
        {
            AttachmentRecord.createAttachment(reply, dataUniqueId, patientUniqueId);
        }

        return 0;
	}

    @Override
    public int getId() {
		return 220;
	}

    @Override
    public int getRetryCount() {
	    return 3;
    }

    @Override
    public String getDescription() {
		return TranslationCalls.translate("Downloading attachments");
	}

	@Override
	public String getIconName() {
		return "attachment.png";
	}

	@Override
	public boolean isBlocking() {
		return false;
	}

	@Override
	public boolean isAvailable() {
		return true;
	}
}
