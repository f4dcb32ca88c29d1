package app.clinical;

/**
 * Handles the SaveAppointmentReply for one appointment. On success it carries a replaced
 * appointment id over to the care plan tasks of the visit's patient.
 */
public class SaveAppointmentHandler extends SavedEntityReply
{
	private static final String REPLY_TYPE = "SaveAppointmentReply";
	private String uniqueId = null;
	
	/** Creates a new instance of SaveAppointmentHandler */
	public SaveAppointmentHandler(PatientEvent appt)
	{
		super(appt);
		// The id is captured once here, so accepts always matches against the id the appointment
		// had when this handler was built.
		uniqueId = appt.getUniqueId();
	} // SaveAppointmentHandler
	
	@Override
	public void onFailure(XmlTag reply) 
	{
		//There was a problem saving this appointment on the server so we'll save
		//a notification so that the user knows.
		Notification notification = Notification.createUserNotification();
		notification.setMessage("There was a problem saving an appointment. " + 
			"A task has been created to resolve this problem.");
		EntityDatabase.getInstance().saveEntity(notification);
	}
	
	@Override
	public String getElementTag() 
	{
		return "Slot";
	}

	@Override
	public boolean accepts(XmlTag reply) 
	{
		String replyUniqueId = reply.getAttribute("UniqueId");
		// A missing or empty reply id is never accepted, even if the client id is also empty.
		boolean accepts = !StringUtils.isEmpty(replyUniqueId) && replyUniqueId.equals(uniqueId);
		
		//Log a message if this handler does not accept the reply...
		if (!accepts)
		{
			DiagnosticLog.logWithHeader("ID received from server [" + replyUniqueId
				+ "] is different to ID on client [" + uniqueId + "]");
		} // if
		
		return accepts;
	} // accepts
	
	@Override
	public String getTagName() 
	{
		return REPLY_TYPE;
	} // getTagName

	@Override
	public void onFinished(XmlTag reply, boolean haveGotChangesOnly)
	{
		// The base handling runs before the id comparison below.
		super.onFinished(reply, haveGotChangesOnly);

		PatientEvent visit = getVisit();
		String patientUniqueId = visit.getPatientUniqueId();
		// This local shadows the field: it is the visit's current id, which can differ from the id
		// captured at construction.
		String uniqueId = visit.getUniqueId();
		String originalUniqueId = visit.getOriginalUniqueId();
		
		//The original unique id differs from the current one when the appointment id has been replaced
		if (originalUniqueId != null && !uniqueId.equals(originalUniqueId))
		{
			// Without a patient id there are no tasks to update.
			if (StringUtils.isEmpty(patientUniqueId))
				return;
			
			JobQueue queue = JobQueue.getInstance();
			// The filter compares whole job types for equality, so only a queued save of exactly
			// this patient counts.
			String targetType = SaveEntityJob.buildJobType(0, patientUniqueId);
			
			//The patient is only updated while a save job for it is queued
			int countMatching = queue.countMatching(new UniqueIdFilter(this, targetType));
			
			if (countMatching > 0)
			{
				Patient patient = (Patient)EntityDatabase.getInstance().findEntity(0
					,patientUniqueId);
	
				// The patient is not stored on the device, so there is nothing to update.
				if (patient == null)
					return;
				
				DataList tasks = patient.getCarePlans();

				//Replace the appointment id in all tasks linked to the booked event.
				for (int i = 0, taskSize = tasks.size(); i < taskSize; i++)
				{
					CarePlanTask task = (CarePlanTask)tasks.get(i);
					String apptUniqueId = task.getAppointmentId();
					
					// Only tasks still pointing at the replaced id are changed. Tasks with other
					// or empty ids are left as they are.
					if (!StringUtils.isEmpty(apptUniqueId) && apptUniqueId.equals(originalUniqueId))
						task.setAppointmentId(uniqueId);
				} // for
				
				if (!EntityDatabase.getInstance().saveEntity(patient))
				{
					DiagnosticLog.logWithHeader("Failed to save patient after updating appt IDs! Patient uniqueId=" + patientUniqueId + " apptUniqueId=" + uniqueId);
				} // if

				// Dispose runs whether or not the save succeeded.
				patient.dispose();
			} // if
		} // if
	} // afterReply
} // SaveAppointmentHandler
