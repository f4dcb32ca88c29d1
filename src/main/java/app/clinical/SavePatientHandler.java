package app.clinical;

import java.util.HashMap;

/**
 * Handles the SavePatientReply for one patient. It remaps server-assigned ids into the local copy
 * and passes TaskBuilder replies to their task handlers. It also collects vaccination certificate
 * ids.
 */
public class SavePatientHandler implements ReplyHandler
{

	private static final String REPLY_TYPE = "SavePatientReply";

	/**
	 * Package-visible so PatientSaveRefresher can read it. handleReply replaces it with the
	 * database copy when one exists.
	 */
	Patient patient = null;

	private DataList taskHandlers = new DataList();

	private DataList vaccCertificateIds = new DataList();
	
	/**
	 * The patient's id after the last handled reply, which may be a server-assigned id.
	 */
	private String lastUniqueId = null;
	
	
	/**
	 * Every element of taskBuilders must be a SendTaskRequest whose reply handler is a
	 * SendTaskReplyHandler, otherwise the casts below throw.
	 */
	public SavePatientHandler(Patient patient, DataList taskBuilders)
	{
		this.patient = patient;
		//Keep the reply handler of each task request so that TaskBuilder replies can be passed on.
		for (int i = 0; i < taskBuilders.size(); i++)
		{
			SendTaskRequest sendTaskRequest = (SendTaskRequest)taskBuilders.get(i);
			SendTaskReplyHandler handler = (SendTaskReplyHandler)sendTaskRequest.getReplyHandler();
	
			taskHandlers.add(handler);
		} // for
	} // SavePatientHandler

	@Override
	public void handleReply(XmlTag reply)
	{
		int status = reply.getIntAttribute("StatusCode");

		String message = reply.getAttribute("Message");
		
		// 101 is the only status treated as success. Any other status reports the server message
		// as a save failure.
		if (status != 101)
		{
			reportSaveFailure(message);
		}
		else
		{
			Patient savedPatient = null;

			String patientUid = patient.getUniqueId();
			// The stored copy is updated, not the instance passed in. If none is stored, the
			// remap, task replies and local save are skipped, but notifications, certificates and
			// unlinking still run.
			Patient patientFromDb = (Patient)EntityDatabase.getInstance().findEntity(0, patientUid);

			if (patientFromDb != null)
			{
				savedPatient = patient;
				// The passed-in instance is kept in savedPatient so it can be unlinked at the end.
				patient = patientFromDb;
				patient.setDirty(false);
				patient.setSaving(false);
				
				// Read here and used below to decide whether the patient is saved.
				FuzzyDate inactiveDate = patient.getInactiveDate();
				
				//Get the unique ids that are to replace the entity's Ids from the reply:
				KeyValueMap ids = buildAssignedIds(reply, true);
				
				boolean doDownload = false;

				//A patient saved for the first time gets its permanent UID from the server.
				if (patientUid.startsWith("UNSAVED_"))
				{
					String newPatUid = UniqueEntity.remapId(patient.getTagName(),
						patientUid, ids);
					
					//Only replace the Id in the database if the new one isn't a pre-existing
					//patient.
					if (!EntityDatabase.getInstance().entityMatches(0, newPatUid))
					{
						if (!EntityDatabase.getInstance().renameEntity(patient, newPatUid))
						{
							DiagnosticLog.logErrorMessage("Failed to update Patient with UID from server! existing uid=" + patientUid + " new uid=" + newPatUid);
						} // if
						
						patientUid = newPatUid;
					}
					else //pre-existing patient
					{
						doDownload = true;

						if (PatientRetrievalReply.shouldPredownloadPatients())
							JobQueue.getInstance().enqueue(new PatientDownloadTask(newPatUid));
					} // if..else
				} // if
				
				// Server ids are applied to the patient's own entities after any rename of the
				// patient itself.
				patient.applyAssignedIds(ids);
				
				// Once the server has confirmed the save, pending items are cleared and flagged
				// events are removed.
				patient.getPendingItems().clear();
				patient.removeEventsFlagged();
				
				//The reply XML may contain 0 or more TaskBuilders. Each one is identified
				//by its unique Id and passed to the matching task handler.
				DataList children = reply.getChildrenByName("TaskBuilder");
				
				for (int i = 0; i < children.size(); i++)
				{
					XmlTag task = (XmlTag)children.get(i);
					
					String taskUniqueId = task.getAttribute("UniqueId");
					
					// A TaskBuilder with no matching handler is skipped.
					SendTaskReplyHandler taskHandler = findTaskHandler(taskUniqueId);
					
					if (taskHandler != null)
						taskHandler.handleReply(task);
					
				} // for

				//Save the patient with all the remapped IDs into the entity database, unless it is
				//inactive, can be removed on save or already existed under the new UID.
				if (inactiveDate.equals(FuzzyDate.maxValue())
					&& !patient.canRemoveOnSave() && !doDownload)
				{
					if (!EntityDatabase.getInstance().saveEntity(patient))
					{
						showDeviceSaveWarning();
					}// if
				}
				else if (DataList.isNullOrEmpty(patient.getDirtyEvents()))
				{
					patient.refresh((Runnable)null);
				} // if..else
			} // if

			// When no stored copy was found, these notifications use the passed-in patient's
			// details.
			DataList notifications = reply.getChildrenByName("Notification");
			int notificationCount = notifications.size();
			for (int i = 0; i < notificationCount; i++)
			{
				String notificationText = ((XmlTag)notifications.get(i)).getTextValue();
				Notification notification = Notification.createUserNotification();
				notification.setType(1);
				
				StringBuilder details = new StringBuilder(notificationText);
				patient.appendPatientDetails(details);
				
				notification.setMessage(details.toString());
				EntityDatabase.getInstance().saveEntity(notification);
			} // for
			
			applyVaccCertificates(reply);

			// Read after the remap, so this can be the new server id.
			lastUniqueId = patient.getUniqueId();

			//Save the patient in the background while it still has dirty events
			if (!DataList.isNullOrEmpty(patient.getDirtyEvents()))
				ThreadUtils.runInBackground(new PatientSaveRefresher(this));
			else if (!Session2.isFingerprintSupported())
				patient.unlink();

			// Separate flags govern online and offline sessions. savedPatient is non-null only
			// when a stored copy was found above.
			if (((!Session2.isOfflineMode()
					&& ClientProperties.getBoolean(ConfigKey.FIX_MISSING_UNLINK_PATIENT_NON_AIRMID)) ||
				(Session2.isOfflineMode()
					&& ClientProperties.getBoolean(ConfigKey.FIX_MISSING_UNLINK_PATIENT_AIRMID)))
				&& savedPatient != null)
			{
				savedPatient.unlink();
			}
		} // if..else
	} // handleReply

	/**
	 * Blank ids are skipped. Ids accumulate across replies because the list is never cleared here.
	 */
	private void applyVaccCertificates(XmlTag reply)
	{
		DataList vaccCertificates = reply.getChildrenByName("VaccCertificate");
		
		for (int i = 0; i < vaccCertificates.size(); i++)
		{
			XmlTag vaccCertificate = (XmlTag)vaccCertificates.get(i);
			
			String id = vaccCertificate.getAttributeOrDefault("DataUniqueId", "");
			
			if (!StringUtils.isBlank(id))
				vaccCertificateIds.add(id);
		} // for
	} // applyVaccCertificates
	
	public DataList getVaccCertificateIds()
	{
		return this.vaccCertificateIds;
	} // getVaccCertificateIds
	
	public String getLastUniqueId()
	{
		return lastUniqueId;
	} // getLastUniqueId
	
	/**
	 * Returns the first handler whose task id equals the given id, or null. A null id never
	 * matches.
	 */
	private SendTaskReplyHandler findTaskHandler(String uniqueId)
	{
		for (int i = 0; i < taskHandlers.size(); i++)
		{
			SendTaskReplyHandler handler = (SendTaskReplyHandler)taskHandlers.get(i);
			
			if (handler.getTaskId().equals(uniqueId))
				return handler;
		} // for
		
		Log.debug("No task handler found for unique ID: " + uniqueId);
		return null;
	} // findTaskHandler
	
	/**
	 * Builds keys of the form tag + "~" + old id. Example: cached data "d1" assigned "S9" gives
	 * "CachedData~d1" to "S9", and the pair (Event, e4) assigned "S10" gives "Event~e4" to "S10".
	 */
	private KeyValueMap buildAssignedIds(XmlTag reply, boolean toStorage)
	{
		//Get the unique ids that are to replace the entity's Ids from the reply:
		XmlTag idsTag = reply.getSingleChildByName("AssignedIds");
		UidMappingSync uidMapping = new UidMappingSync();

		uidMapping.load(idsTag);

		HashMap dataUidMap = uidMapping.getDataUidMap();
		HashMap serverUidMap = uidMapping.getServerUidMap();
		KeyValueMap ids = new KeyValueMap();
		
		//For cached data, the data unique Id is sent back from the server along with the new
		//server Id for the actual physical data stored in blobs
		DataList dataUids = DataList.fromKeys(dataUidMap);
		
		for (int i = 0, size = dataUids.size(); i < size; i++)
		{
			String uidName = (String)dataUids.get(i);
			String serverId = (String)dataUidMap.get(uidName);
			
			// Cached data that is not stored locally is left out of the map.
			if (assignServerId(uidName, serverId, toStorage))
				ids.put("CachedData~" + uidName, serverId);
		} // for

		//Other entities are keyed by their tag name and old unique id
		DataList entityKeys = DataList.fromKeys(serverUidMap);
		
		for (int i = 0, size = entityKeys.size(); i < size; i++)
		{
			Pair key = (Pair)entityKeys.get(i);
			String serverId = (String)serverUidMap.get(key);
			String tagName = (String)key.getFirst();
			String oldUid = (String)key.getSecond();
			
			ids.put(tagName + "~" + oldUid, serverId);
		} // for

		return ids;
	} // buildAssignedIds
	
	/**
	 * Returns true whenever the cached data exists, even when toStorage is false or the rename
	 * fails. With toStorage false nothing is changed.
	 */
	private boolean assignServerId(String dataUidName, String serverId, boolean toStorage)
	{
		CachedData data = (CachedData)EntityDatabase.getInstance().findEntity(50, dataUidName);

		if (data == null)
		{
			DiagnosticLog.logErrorMessage("Trying to assign a serverId for Data with uniqueId "
					+ dataUidName + " but it doesn't exist.");
			return false;
		} // if
		else
		{
			if (toStorage)
			{
				// The in-memory id changes only after the stored rename succeeds, so both stay in
				// step before the binary save job is queued.
				if (EntityDatabase.getInstance().renameEntity(data, serverId))
				{
					data.setUniqueId(serverId);
				
					String target = patient.getUniqueId();
					JobQueue.getInstance().enqueue(new SaveBinaryDataJob(target, data));
				}
			}
		} // if..else
		
		return true; 
	} // assignServerId
	
	/**
	 * Saves a system notification into the notifications list about a patient not being saved and an error to report.
	 */
	private void reportSaveFailure(String errorDetail)
	{
		Log.debug("Patient save failed: " + errorDetail);
		// Offline, the message is stored with the patient cache. Online, it becomes a notification
		// with the server detail.
		if (Session2.isOfflineMode())
		{
			final String errorMessage = TranslationCalls.translate("Sorry, a problem has occurred and the information you recorded has not saved.");
			PatientCache.storeForPatient(patient, errorMessage);
		}
		else
		{
			//When we have specific error details from the server, include in the
			//message presented to the user.
			Notification.saveErrorWithDetail(errorDetail, patient.getUniqueId());
		} // if..else
	} // reportSaveFailure
	
	private void showDeviceSaveWarning()
	{
		if (Session2.isOfflineMode())
		{
			PatientCache.storeForPatient(patient, null);
		}
		else
		{
			Notification.saveErrorWithDetail(TranslationCalls.translate("The patient data was saved successfully to the server but failed "
					+ "to save on the device. You should delete the patient from your device and re-retrieve them after going online to ensure the record is up to date."), patient.getUniqueId());
		} // if..else
	} // showDeviceSaveWarning
	
	/**
	 * Non-success replies with a matching id are accepted so the failure gets reported. A success
	 * must also pass dirty event validation.
	 */
	@Override
	public boolean accepts(XmlTag reply)
	{
		String replyUniqueId = reply.getAttribute("PatientUniqueId");
		String uniqueId = patient.getUniqueId();
		boolean accepts = !StringUtils.isEmpty(replyUniqueId) && replyUniqueId.equals(uniqueId);
		
		//Log a message if this handler does not accept the reply...
		if (!accepts)
		{
			DiagnosticLog.logWithHeader("ID received from server [" + replyUniqueId
					+ "] is different to ID on client [" + uniqueId + "]");
			return false;
		}
		else
		{
			int statusCode = reply.getIntAttribute("StatusCode");
			
			if (statusCode != 101)
				return true;
			else
			{
				//A successful status is only accepted if the server assigned keys
				//for the dirty events of the patient.
				boolean success = false;
								
				try
				{
					// toStorage false means only a map is built; nothing is renamed or queued.
					success = validateDirtyEvents(buildAssignedIds(reply, false));
				} // try
				catch (Throwable t)
				{
					DiagnosticLog.logWithHeader("PROBLEM WITH SAVE PATIENT VALIDATION.");
					DiagnosticLog.logException(t);
					// If validation throws, the reply is still accepted after logging.
					success = true;
				} // catch
				
				return success;
			}
		} // if..else
	} // accepts

	@Override
	public String getTagName()
	{
		return REPLY_TYPE;
	}

	/**
	 * Passes when there are no dirty events, or when any assigned key has the tag Event. Every key
	 * built by buildAssignedIds contains "~".
	 */
	private boolean validateDirtyEvents(KeyValueMap assigned)
	{
		boolean success = true;
		
		DataList dirtyEvents = patient.getDirtyEvents();
		
		if (!DataList.isNullOrEmpty(dirtyEvents))
		{
			success = false;
			
			DataList keys = assigned.keyList();
			
			for (int i = 0; i < keys.size(); i++)
			{
				String key = (String)keys.get(i);
				int separator = key.indexOf("~");
				String tag = key.substring(0, separator);
				
				if (tag.equals("Event"))
				{
					success = true;
					break; //as soon as any key for an Event is in the map
					//we are safe to return a success value.
				} // if
			} // for
			
			if (!success)
			{
				Log.info("Keys assigned by the server:");
				CollectionUtils.logMap(assigned);
				
				UniqueEntity.dumpEntities("Dirty events", dirtyEvents);
				
				Log.debug("Tried to save patient, but no dirty events were saved");
			} // if
		} // if

		return success;
	} // validateDirtyEvents
} // SavePatientHandler
