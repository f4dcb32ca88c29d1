/*
 * Queued job that uploads one locally stored entity, named by a type code and unique ID, to the
 * server. saveEntityWithMode marks the entity dirty and stores it locally with the queue paused.
 * It then enqueues a job only if none exists for that entity; patient jobs go to the front.
 * execute first waits on a patient's dependent visit and appointment jobs and skips deleted or
 * clean entities. It then replaces UNSAVED_ links on a patient's events, sends the entity's
 * adapter message and maps the server status to warnings, SUCCESS or FAILURE. isAvailable may
 * instead re-enqueue a copy of the job while its patient is the current one.
 */
package app.clinical;

public final class SaveEntityJob extends GenericUploadTask
{
  /**
   * Type code of the entity; -1 until set. Code 0 marks a patient save, which drives waiting, link
   * fixing and front-of-queue placement.
   */
  private int entityId = -1;
  private String entityUniqueId = null;
  /**
   * Filled from getEntityKey; null for type codes it does not map, which also turns off
   * scheduleRetry.
   */
  private String patientUniqueId = null;
  /**
   * Taken from the legacyMode flag in saveEntityWithMode; while true, scheduleRetry never
   * re-enqueues. It is not written by saveState, so a reloaded job has it false.
   */
  private boolean sending = false;
  private boolean haveSentBytesToServer = false;

  /**
   * Records the stack and time at construction for getCreationStack; it is never thrown.
   */
  private Throwable creationStack = new Throwable("Job created: " + FuzzyDate.nowDisplayString());
  /**
   * Result of the last send, or a synthetic status-0 result for messages that are not displayable.
   */
  private ServerCallResult saveResponse = null;

  @Override
  public String getQueueName()
  {
    // One queue name per entity, used to find an existing job; type 0 with UID abc gives
    // JOB_TYPE_SAVE_ENTITY_0_abc.
    return buildJobType(entityId, entityUniqueId);
  }

  public static String buildJobType(int entityId, String entityUniqueId)
  {
    return "JOB_TYPE_SAVE_ENTITY_" + entityId + "_" + entityUniqueId;
  }

  @Override
  public int execute()
  {
    // A patient save reports FAILURE while its dependent visit or appointment jobs remain queued.
    if (isWaitingForRecord())
      return JobStatus.FAILURE;

    // The entity is reloaded now, so the job sends the latest local state rather than the state at
    // enqueue time.
    StorableEntity entity = (StorableEntity) EntityDatabase.getInstance().findEntity(entityId, entityUniqueId);
    if (entity == null)
    {
      String errorMessage = "Not saving entity because it has been deleted from the local DB. EntityId: " + entityId + " Uid: " + entityUniqueId;

      // Entities deleted before they were ever saved are only logged with a header; others are
      // logged as errors. Both cases report SUCCESS.
      if (UniqueEntity.isUnsavedId(entityUniqueId))
        DiagnosticLog.logWithHeader(errorMessage);
      else
        DiagnosticLog.logErrorMessage(errorMessage);

      return JobStatus.SUCCESS;
    }

    // nothing to send when the entity is clean and already saved
    if ((!entity.getDirty()) && entity.getSavedToSystmOne())
    {
      DiagnosticLog.logWithHeader("Not saving entity because it is not dirty or in insert mode. " + entity.getEntityName() + " " + entity.getUniqueId());
      if (Session2.isDevEnvironment())
        Log.debug("");
      return JobStatus.SUCCESS;
    }

    // Runs before createAdapter so that the message carries the resolved visit and appointment
    // IDs.
    linkUnsavedReferences(entity);
    DisplayableMessage sendSaveMessage = entity.createAdapter();
    sendSaveMessage.setJobName(getJobName());
    String description = null;
    try
    {
      description = getSaveDescription(sendSaveMessage);
      // A message that is not displayable is never sent; the synthetic status 0 below makes the
      // job end as SUCCESS.
      if (sendSaveMessage.isDisplayable())
      {
        saveResponse = ApiRequests.sendRequest(sendSaveMessage);
      }
      else
      {
        DiagnosticLog.logWithHeader("Save message is not valid to send to the server - not sending and not retrying.  Creation stack follows.");
        String requestName = ApiRequests.getRequestName(sendSaveMessage);
        DiagnosticLog.logWithHeader("Would have sent: " + requestName);

        saveResponse = new ServerCallResult();
        saveResponse.setStatus(0);
      }
    }
    catch (Throwable e)
    {
      // Every path in this handler returns SUCCESS. description can still be null here if
      // getSaveDescription itself threw.
      DiagnosticLog.logException(e);
      if (Session2.getDeviceStore().isDebugMode())
      {
        Messages.showMessage("An error occurred while saving data. Please restart the app if this problem persists.");
        return JobStatus.SUCCESS;
      }

      Messages.showMessageWithArgs("Failed to save the following record.<BR> {0}", new Object[]{description});

      Notification notification = Notification.createUserNotification();
      notification.setMessage("Failed to save the following record.<BR>" + description);
      boolean saved = EntityDatabase.getInstance().saveEntity(notification);
      if (!saved)
      {
        DiagnosticLog.logErrorMessage("Failed to save user error message: " + description);
      }

      return JobStatus.SUCCESS;
    }

    switch (saveResponse.getStatus())
    {
      case 4: // patient merged
        // A merged patient resolved to its new record ends the job with nothing shown.
        if (StringUtils.isNotBlank(PatientCache.resolveMergedPatient(saveResponse, patientUniqueId)))
          return JobStatus.SUCCESS;
        // Offline mode only shows the reinstall warning; no notification is stored.
        if (Session2.isOfflineMode())
        {
          Messages.showWarning(PatientCache.getReinstallMessage());
          return JobStatus.SUCCESS;
        }
        else
          description = TranslationCalls.translateWithArg("Failed to save the following because the patient has been merged. You should delete the entry.<BR> {0}", description);
        Messages.showWarning(description);
        Notification.saveUserError(description);
        break;
      case 5: // communication failure
        // A communication failure is reported to the user and stored as an error, yet still ends
        // as SUCCESS.
        description = TranslationCalls.translateWithArg("An error occurred communicating with the server.  The entry may not have been saved.<BR> {0}", description);
        Messages.showWarning(description);
        Notification.saveUserError(description);
        break;
      case 0:
        break;
      default:
      {
        // Unlinking a Patient on an unhandled status is controlled by a config key, and which key
        // applies depends on offline mode.
        boolean unlinkEnabled = ((Session2.isOfflineMode() && ClientProperties.getBoolean(ConfigKey.FIX_MISSING_UNLINK_PATIENT_AIRMID))
                                 || (!Session2.isOfflineMode() && ClientProperties.getBoolean(ConfigKey.FIX_MISSING_UNLINK_PATIENT_NON_AIRMID)));
        if (unlinkEnabled && entity instanceof Patient)
        {
          ((Patient)entity).unlink();
        }
        // Any status other than 0, 4 or 5 ends as FAILURE, after the optional patient unlink.
        return JobStatus.FAILURE;
      }
    }

    return JobStatus.SUCCESS;
  }

  @Override
  public boolean isAvailable()
  {
    // Has a side effect: when scheduleRetry queues a copy of this job, this instance reports
    // itself unavailable.
    return !scheduleRetry();
  }

  /**
   * Queues a copy only for types 0, 1 and 5 with a known patient, and only when the patient is
   * still current after a second check. Returns true only when the copy was queued.
   */
  private boolean scheduleRetry()
  {
    if (sending)
      return false;
    if (getEntityId() != 1 && getEntityId() != 5 && getEntityId() != 0)
      return false;
    if (patientUniqueId == null)
      return false;
    boolean maybeRetry = PatientCache.isCurrentPatient(patientUniqueId);
    if (maybeRetry)
    {
      // Sleeps on the calling thread for 500 ms, so the second check sees whether the patient is
      // still current after the pause.
      ThreadUtils.sleep(500);
      maybeRetry = PatientCache.isCurrentPatient(patientUniqueId);
    }
    if (maybeRetry)
    {
      SaveEntityJob job = new SaveEntityJob();
      job.setEntityId(entityId);
      job.setEntityUniqueId(entityUniqueId);
      job.setPatientUniqueId(patientUniqueId);
      job.setHaveSentBytesToServer(haveSentBytesToServer);

      String jobName = getJobName();
      // The copy is queued at the ID that JobQueue holds for this job's name, and it carries over
      // the sent-bytes flag.
      long id = JobQueue.getInstance().getOrAssignId(jobName, false);
      JobQueue.getInstance().enqueueAt(job, id, true);
      return true;
    }

    return false;
  }

  // A patient save waits while queued save jobs for its visits or appointments cannot be removed from the queue
  private boolean isWaitingForRecord()
  {
    // Only patient saves, type 0, wait on dependent jobs.
    if (getEntityId() != 0)
      return false;

    ParentEntityMatcher matcher = new ParentEntityMatcher(this);
    JobQueue jobQueue = JobQueue.getInstance();
    DataList parentAppt = jobQueue.getMatching(matcher);
    if (!CollectionUtils.isEmpty(parentAppt))
      return !JobQueue.tryRemoveAll(jobQueue, parentAppt);

    return false;
  }

  public void linkUnsavedReferences(StorableEntity parentEntity)
  {
    // fix up entities with links to unsaved visits/appointments
    int typeCode = getEntityId();
    if (typeCode != 0)
      return;
    // Type 0 entities are cast to Patient here.
    Patient pat = (Patient)parentEntity;
    boolean changed = false;
    DataList events = pat.getEvents();
    for (int i = 0, size = events.size(); i < size; i++)
    {
      Event event = (Event)events.get(i);

      // The |= operator, unlike ||, means both the visit link and the appointment link are
      // resolved for every event.
      changed |= resolveVisitLink(pat, event);
      changed |= resolveAppointmentLink(pat, event);
    }

    // The patient is stored once after all events are processed, and only if some link changed.
    if (changed)
      EntityDatabase.getInstance().saveEntity(pat);
  }

  private boolean resolveAppointmentLink(Patient pat, Event event)
  {
    boolean changed = false;
    String apptIdString = event.getAppointmentId();
    boolean hasApptId = !StringUtils.isBlank(apptIdString);
    // Only IDs starting with UNSAVED_ are placeholders to resolve; any other ID is left alone.
    if (!hasApptId || !apptIdString.startsWith("UNSAVED_"))
      return changed;

    // The search uses type 33 with the placeholder ID; a hit replaces the link with the saved
    // appointment's unique ID.
    DataList results = EntityDatabase.getInstance().searchEntities(33, apptIdString);
    if (!DataList.isNullOrEmpty(results))
    {
      Appointment5 newAppt = (Appointment5)results.getSingle();
      event.setAppointmentId(newAppt.getUniqueId());
    }
    else
    {
      String eventId = event.getUniqueId();
      String uid = pat.getUniqueId();
      DiagnosticLog.logWithHeader("Failed to get new visit ID for EventUid=" + eventId + " PatientUid=" + uid + " ApptUid=" + apptIdString);
      // When nothing is found, the link is cleared and the user gets a stored notification;
      // changed is still true, so the patient is stored.
      event.setAppointmentId(null);

      Notification notif = Notification.createUserNotification();
      String msg = HtmlText.escapeHtml("There was a problem linking a consultation for " + pat.getFirstName() + " on " + event.getDtEvent() + " to an appointment. Retrieve this patient record in SystmOne to link the event to an appointment.");
      notif.setMessage(msg);
      if (Session2.getDeviceStore().isDebugMode())
        DiagnosticLog.logErrorMessage("Error linking con to appointment in the patient app. The user won't see this error. Error text = " + msg);
      EntityDatabase.getInstance().saveEntity(notif);
    }
    changed = true;
    return changed;
  }

  private boolean resolveVisitLink(Patient pat, Event event)
  {
    boolean changed = false;
    String visitIdString = event.getVisitId();
    boolean hasVisitId = !StringUtils.isBlank(visitIdString);
    if (!hasVisitId || !visitIdString.startsWith("UNSAVED_"))
      return changed;

    // Same steps as resolveAppointmentLink, but searching type 1 and casting the hit to Visit.
    DataList results = EntityDatabase.getInstance().searchEntities(1, visitIdString);
    if (!DataList.isNullOrEmpty(results))
    {
      Visit newVisit = (Visit)results.getSingle();
      event.setVisitId(newVisit.getUniqueId());
    }
    else
    {
      String eventId = event.getUniqueId();
      String uid     = pat.getUniqueId();
      DiagnosticLog.logWithHeader("Failed to get new visit ID for EventUid=" + eventId + " PatientUid=" + uid + " VisitUid=" + visitIdString);
      event.setVisitId(null);

      Notification notif = Notification.createUserNotification();
      String msg = HtmlText.escapeHtml("There was a problem linking a consultation for " + pat.getFirstName() + " on " + event.getDtEvent() + " to a visit. Retrieve this patient record in SystmOne to link the event to a visit.");
      notif.setMessage(msg);
      if (Session2.getDeviceStore().isDebugMode())
        DiagnosticLog.logErrorMessage("Error linking con to visit in the patient app. The user won't see this error. Error text = " + msg);
      EntityDatabase.getInstance().saveEntity(notif);
    }
    changed = true;
    return changed;
  }

  private String getSaveDescription(DisplayableMessage message)
  {
    String description = message.getDisplayText();
    // A blank description is only logged with the message class; it is still returned and used in
    // user messages.
    if (StringUtils.isBlank(description))
    {
      Class cls = message.getClass();
      DiagnosticLog.logErrorMessage("Failed to get back description from " + cls.getName());
    }

    return description;
  }

  @Override
  public void saveState(XmlTag tag)
  {
    tag.setIntAttribute("EntityId", entityId);
    tag.setAttribute("EntityUniqueId", entityUniqueId);
    // A null patient ID is left out of the tag.
    tag.setAttributeIfNotNull("PatientUniqueId", patientUniqueId);
    tag.setYesIfTrue("HaveSentBytesToServer", haveSentBytesToServer);
  }

  @Override
  public void loadState(XmlTag tag)
  {
    entityId = tag.getIntAttribute("EntityId");
    entityUniqueId = tag.getAttribute("EntityUniqueId");
    patientUniqueId = tag.getAttribute("PatientUniqueId");
    haveSentBytesToServer = tag.getFlagAttribute("HaveSentBytesToServer");
  }

  @Override
  public int getId()
  {
    return 109;
  }

  public int getEntityId()
  {
    return entityId;
  }

  public void setEntityId(int entityId)
  {
    this.entityId = entityId;
  }

  public String getEntityUniqueId()
  {
    return entityUniqueId;
  }

  public void setEntityUniqueId(String entityUniqueId)
  {
    this.entityUniqueId = entityUniqueId;
  }

  public String getPatientUniqueId()
  {
    return patientUniqueId;
  }

  public void setPatientUniqueId(String patientUniqueId)
  {
    this.patientUniqueId = patientUniqueId;
  }

  public static boolean saveEntity(StorableEntity entity)
  {
    return saveEntityWithMode(entity, false);
  }

  public static boolean saveEntityWithMode(StorableEntity entity, boolean legacyMode)
  {
    // A PatientEvent with a save still pending in the queue is refused with a message, and nothing
    // is stored locally.
    if ((entity instanceof PatientEvent) && JobQueue.getInstance().isPendingFor(entity))
    {
      Messages.showMessage("The previous save for this planner event has partially uploaded to SystmOne. The event cannot be updated until " +
                           "you go online and the data uploads.");
      return false;
    }

    // Only logged; the save continues.
    if ((entity instanceof PatientEvent) && Session2.isOnlineAccessAllowed())
    {
      String entityName = entity.getTagName();
      String entityUid = entity.getUniqueId();
      DiagnosticLog.logErrorMessage("Trying to save planner event from OOH unit, this should never happen: " + entityName + ": " + entityUid);
    }

    boolean saved = false;
    // Marked dirty before storing, so execute does not skip the entity as already clean.
    entity.setDirty(true);
    JobQueue jobQueue = JobQueue.getInstance();
    // The queue stays paused while the entity is stored and its job checked and added; finally
    // resumes it even if storing throws.
    jobQueue.pause();
    try
    {
      saved = EntityDatabase.getInstance().saveEntity(entity);
      if (saved)
      {
        int entityType = entity.getTypeCode();
        String entityUid = entity.getUniqueId();
        // At most one queued job per entity; an existing job will pick up this save, because
        // execute reloads the entity.
        if (!jobQueue.hasJobOfKindAndUid(109, buildJobType(entityType, entityUid)))
        {
          String patientUniqueId = getEntityKey(entity);
          SaveEntityJob job = new SaveEntityJob();
          job.setEntityId(entityType);
          job.setEntityUniqueId(entityUid);
          job.setPatientUniqueId(patientUniqueId);
          job.setSending(legacyMode);
          // Patient saves go to the front of the queue; all other types go to the back.
          if (entityType == 0)
            jobQueue.enqueueFront(job);
          else
            jobQueue.enqueue(job);
        }
      }
    }
    finally
    {
      jobQueue.resume();
    }
    return saved;
  }

  public static boolean saveNow(StorableEntity entity, boolean legacyMode)
  {
    return saveEntityWithMode(entity, legacyMode);
  }

  public static SaveEntityJob findSaveJob(StorableEntity entity)
  {
    // see if we have a save job queued already for this entity
    int entityType = entity.getTypeCode();
    String entityUid = entity.getUniqueId();

    JobFilter matcher = JobQueue.matchKindAndUid(109, buildJobType(entityType, entityUid));
    // hasSaveJob treats a null result here as no queued job.
    return (SaveEntityJob)JobQueue.getInstance().getMatching(matcher).getSingle();
  }

  public static boolean hasSaveJob(StorableEntity entity)
  {
    return findSaveJob(entity) != null;
  }

  private static String getEntityKey(StorableEntity entity)
  {
    // Maps a type code to its patient: type 0 gives its own UID, and 1, 5, 51, 56 and 59 give the
    // patient UID of the cast entity. Any other type gives null.
    if (entity.getTypeCode() == 0)
      return entity.getUniqueId();
    else if (entity.getTypeCode() == 1)
      return ((Visit)entity).getPatientUniqueId();
    else if (entity.getTypeCode() == 5)
      return ((Task)entity).getPatientUniqueId();
    else if (entity.getTypeCode() == 51)
      return ((Triage)entity).getPatientUniqueId();
    else if (entity.getTypeCode() == 56)
      return ((Responsibility)entity).getPatientUniqueId();
    else if (entity.getTypeCode() == 59)
      return ((LocationMove)entity).getPatientUniqueId();
    return null;
  }

  public static boolean hasPendingSaveJob(String entityUniqueId)
  {
    JobFilter matcher = pendingSaveJobMatcher(entityUniqueId);
    return JobQueue.getInstance().countMatching(matcher) > 0;
  }

  public static JobFilter pendingSaveJobMatcher(String entityUniqueId)
  {
    // Matches only patient (type 0) save jobs; UID abc gives queue name JOB_TYPE_SAVE_ENTITY_0_abc
    // with job ID 109.
    String jobType = buildJobType(0, entityUniqueId);
    return new JobNameMatcher(jobType);
  }

  public boolean isSending()
  {
    return sending;
  }

  public void setSending(boolean sending)
  {
    this.sending = sending;
  }

  @Override
  public boolean isBlocking()
  {
    return false;
  }

  @Override
  public String getProgressText()
  {
    String entityName = EntityDatabase.getInstance().getEntityTag(entityId);
    return "Saving " + entityName;
  }

  public boolean isHaveSentBytesToServer()
  {
    return haveSentBytesToServer;
  }

  public void setHaveSentBytesToServer(boolean haveSentBytesToServer)
  {
    this.haveSentBytesToServer = haveSentBytesToServer;
  }

  public Throwable getCreationStack()
  {
    return creationStack;
  }

  public ServerCallResult getSaveResponse()
  {
    return saveResponse;
  }
}
