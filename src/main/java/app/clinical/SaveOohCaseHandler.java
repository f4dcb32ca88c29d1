package app.clinical;

/**
 * Handles the SaveOohCaseReply for one case. It remaps the case's ids to the server-assigned ones
 * and saves it locally, and turns failures into user notifications.
 */
public class SaveOohCaseHandler implements ReplyHandler,ProtocolConstants
{

	private static final String REPLY_TYPE = "SaveOohCaseReply";
	/**
	 * Stays true until a reply is handled.
	 */
	private boolean saveSuccessful = true;

	private OohCase oohCase = null;

	private String errorMessage = null;
	
	/** Creates a new instance of SaveOohCaseHandler */
	public SaveOohCaseHandler(OohCase oohCase)
	{

		this.oohCase = oohCase;
	} 
	
	@Override
	public void handleReply(XmlTag reply) 
	{	
		saveSuccessful = reply.getFlagAttribute("SaveSuccessful");
		errorMessage = reply.getAttribute("ErrorMessage");

		// An error message alone triggers a notification even when SaveSuccessful is set. In that
		// case the success path below still runs.
		if (!StringUtils.isEmpty(errorMessage) || !saveSuccessful)
		{
			String patientName = oohCase.getPatientName().getFullName();
			
			DiagnosticLog.logWithHeader("There was an error saving the OohCase/OohCaseEvent for " + patientName + ": " + errorMessage);

			// The patient name is escaped because the notification text is HTML, as the BR tags
			// show.
			String escapedPatientName = HtmlText.escapeHtml(patientName);
			String saveFailText = "There was a problem saving the Out of Hours Case data for patient "
					+ escapedPatientName + ".<BR><BR>" + errorMessage;
			reportError(saveFailText);
		} // if

		if (!saveSuccessful)
		{
			DiagnosticLog.logWithHeader("There was an error saving the OohCase/OohCaseEvent.");
		}
		else
		{
			//Get the unique ids that are to replace the entity's Ids from the reply:
			XmlTag idsTag = reply.getSingleChildByName("AssignedIds");
			UidMappingSync uidMapping = new UidMappingSync();

			uidMapping.load(idsTag);

			//Get the map of replacement Uids...
			KeyValueMap ids = uidMapping.getServerUidMap();

			// The case is marked clean before the save, so the stored copy is not treated as still
			// needing upload.
			oohCase.setDirty(false);
			// Local ids are replaced with the server ids read from the AssignedIds child.
			oohCase.remapUniqueIds(ids);

			if (!EntityDatabase.getInstance().saveEntity(oohCase))
			{
				//Report the error with the local data save...
				String escapedPatientName = HtmlText.escapeHtml(oohCase.getPatientName().getFullName());
				String local = "The Out of Hours Case data for patient " + escapedPatientName
						+ " was saved successfully to the server but failed to save on the device. "
						+ "You should delete the Out of Hours Case from your device and refresh them after going online to ensure the "
						+ "Out of Hours Case is up to date.";
				reportError(local);
			}
		} // if
	} // handleReply

	/**
	 * Saves notification of an error - this should appear in the work in progress
	 * screen until acknowledged by the user. This method is a 'helper method' that
	 * makes saving multiple error notifications less code.
	 * 
	 * @param error The error to report.
	 */
	private void reportError(String error)
	{
		Notification notify = Notification.createUserNotification();
		notify.setMessage(error);

		// A failed notification save is only logged. Nothing else reports it.
		if (!EntityDatabase.getInstance().saveEntity(notify))
		{
			DiagnosticLog.logErrorMessage("Failed to save user error message: " + error);
		} // if
	} // reportError

	/** Handles the reply, as handleReply, once its tag starts with this handler's tag. */
	public void process(XmlTag reply) throws UnexpectedTagException
	{
		if (!reply.getTagName().startsWith(getTag()))
			throw new UnexpectedTagException("Unexpected tag " + reply.getTagName());
		handleReply(reply);
	}

	@Override
	public boolean accepts(XmlTag reply)
	{
		// Matching uses OohCaseUniqueId, not the UniqueId attribute the other handlers read.
		String replyUniqueId = reply.getAttribute("OohCaseUniqueId");
		String uniqueId = oohCase.getUniqueId();
		boolean accepts = !StringUtils.isEmpty(replyUniqueId) && replyUniqueId.equals(uniqueId);
		
		//Log a message if this handler does not accept the reply...
		if (!accepts)
			DiagnosticLog.logWithHeader("ID received from server [" + replyUniqueId + "] is different to ID on client ["
					+ uniqueId + "]");

		return accepts;
	} // accepts 

	@Override
	public String getTagName() 
	{	
		return REPLY_TYPE;
	} // getTagName
} // SaveOohCaseHandler
