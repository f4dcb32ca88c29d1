/*
 * Makes sure an attachment is stored locally under the job's patientUniqueId field, fetching it
 * from the server only when find(50, ...) returns nothing. retrieveAttachment does the fetch and
 * the save, and it can also be called directly.
 */
package app.clinical;

public class RetrieveAttachmentJob extends StatusJob {

	private String uniqueId = null;
	private String patientUniqueId = null;

	public RetrieveAttachmentJob(String fileAttachmentUniqueId, String patientImageId) {
		this.uniqueId = fileAttachmentUniqueId;
		this.patientUniqueId = patientImageId;
	}	
	
	@Override
	protected int execute() {
		BinaryData attachment = (BinaryData)EntityDatabase.getInstance().find(50, patientUniqueId);
		if (attachment == null) {
			if (patientUniqueId.startsWith("UNSAVED_")) {
				DiagnosticLog.logErrorMessage("Not trying to hit the server for patientImageId " + patientUniqueId
						+ " because it is not valid for the server.");
				return 0;
			}
			// The patientUniqueId field is passed as retrieveAttachment's first argument, which
			// becomes the saved entity's unique id and so matches the key looked up above. The
			// result is not checked, and the job returns 0 either way.
			retrieveAttachment(patientUniqueId, uniqueId);
		}
		return 0;
	}

	@Override
	public int getId() {
		return 307;
	}

	@Override
	public boolean isBlocking() {
		return false;
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	public String getProgressText() {
		return "Retrieving patient attachment";
	}
	
	public static BinaryData retrieveAttachment(String uniqueId, String patientUniqueId) {		
		// Returns null on a transport status other than 0, a reply status other than 101, or a
		// failed save.
		ServerCallResult result = ApiRequests.fetchByKey(uniqueId, patientUniqueId);
		
		int status = result.getStatus();		
		if(status != 0) {
			 return null;
		}
		AttachmentReply reply = (AttachmentReply) result.getPayload();
		
		if (reply.getStatus() != 101) {
			return null;
		}
		
		DataList parts = reply.getParts();
		BinaryData attachment = new BinaryData();
		attachment.setUniqueId(uniqueId);
		attachment.setParts(parts);
		attachment.setAttribute("PatientUniqueId", patientUniqueId);
		if (!EntityDatabase.getInstance().save(attachment)) {
			return null;
		}
		
		return attachment;
	}

}
