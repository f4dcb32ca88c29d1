/*
 * Downloads the content of one communication and stores it as a binary entity. The constructor
 * copies the patient id and the content id from the record. execute skips the download when table
 * 50 already holds an entity with that content id. Otherwise it calls downloadCommunications,
 * which is public and static and returns the attachment list.
 */
package app.clinical;

public final class CommunicationDownloadTask extends DownloadJob
{
	private String patientUniqueId = null;
	private String contentUniqueId = null;

    public CommunicationDownloadTask(CommunicationRecord c) {
		this.patientUniqueId = c.getPatientUniqueId();
		this.contentUniqueId = c.getContentId();
	}

    @Override
    public int execute() {
		// already saved?
		Object existingData = EntityDatabase.getInstance().findEntity(50, this.contentUniqueId);
		if(existingData != null) return 0;

		// The download result is ignored, so execute returns 0 both on success and when
		// downloadCommunications returns null.
		downloadCommunications(patientUniqueId, contentUniqueId);
		return 0;
	}

	public static DataList downloadCommunications(final String patientUniqueId, final String contentUniqueId)
	{
		// Ids that exist only locally return null without a server call. Null also comes back for
		// a non-zero call status or for a reply status other than 101.
		if(contentUniqueId.startsWith("UNSAVED_"))
		{
			DiagnosticLog.logWithHeader("Not trying to hit the server for contentUniqueId " + contentUniqueId + " because it is not valid for the server.");
			return null;
		}

		ServerCallResult result = ApiRequests.sendRequestForId(contentUniqueId, patientUniqueId);
		if(result.getStatus() != 0) return null;

		GetBinaryDataReplyHandler reply = (GetBinaryDataReplyHandler)result.getPayload();
		if(reply.getStatus() != 101) return null;

		DataList attachments = reply.getAttachments();

		// The entity reuses the content id as its unique id, the same id that execute passes to
		// findEntity. Its type is set to 2, and each attachment in the reply becomes one part.
		BinaryData binary = new BinaryData();
		binary.setType(2);
		binary.setUniqueId(contentUniqueId);
		binary.setAttribute("CommunicationUniqueId", contentUniqueId);
		binary.setAttribute("PatientUniqueId", patientUniqueId);

		int size = attachments.size();
		for (int i = 0; i < size; i++)
		{
			binary.addPart((FileAttachment)attachments.get(i));
		}

		EntityDatabase db = EntityDatabase.getInstance();
		// The save result is not checked, and the attachment list is returned either way.
		db.saveEntity(binary);

		return attachments;
	}


    @Override
    public int getId() {
		return 225;
	}

	@Override
	public int getRetryCount() {
        return 3;
    }

	@Override
	public String getDescription() {
        return TranslationCalls.translate("Downloading communications");
    }

	@Override
	public String getIconName() {
		return "comms.png";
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
