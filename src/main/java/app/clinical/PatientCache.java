/*
 * Keeps the app's current and background patient records in static fields guarded by LOCK, and
 * runs the load and finish life cycle around them. Retrieval pauses the job queue, may fetch the
 * record from the server and falls back to the entity database. It then attaches warnings to a
 * RecordContext and, depending on the mode, makes the record current or background. Finishing runs
 * save preparation, the pre-finish result handlers and the save job, then audits, releases and
 * unlinks the record. In offline mode the background patient takes the current patient's place in
 * getActivePatient, getHomeScreenPatient and getPatientForSwitch. Cache cleaning sorts stored ids
 * into skip, remove or keep, and queues download or freshness jobs.
 */
package app.clinical;

import java.util.HashMap;

public final class PatientCache {
  /**
   * Prefix for the uid of cache download jobs: cacheKey("123") gives "CACHE_PATIENT_123", which is
   * matched against queued jobs of kind 215.
   */
  private static final String CACHE_KEY_PREFIX = "CACHE_PATIENT_";

  /**
   * Age limit in days; cleanCachedPatients passes it negated to FuzzyDate.ofDate to form the
   * cut-off date.
   */
  private static final int CACHE_WINDOW_DAYS = 5;

  /**
   * Outcomes of getCacheStatus: skip leaves the id alone, remove queues a download task, and keep
   * makes the id a candidate for a freshness check.
   */
  private static final int STATUS_SKIP = 0;
  private static final int STATUS_REMOVE = 1;
  private static final int STATUS_KEEP = 2;

  /**
   * Guards currentPatientId, currentPatient, backgroundPatient and the set-time diagnostics.
   * moveBackgroundToCurrent calls setCurrentPatient while already holding it, which works because
   * Java monitors are reentrant.
   */
  private static final Object LOCK = new Object();

  private static String currentPatientId = null;
  static Patient currentPatient = null;
  static DataList listeners = new DataList();

  /**
   * Captured on every setCurrentPatient call, so that a later overwrite of a non-null current
   * patient can log where and when the earlier one was set.
   */
  private static Throwable currentPatientStack = null;
  private static FuzzyDate currentPatientSetTime = null;

  private static Patient backgroundPatient = null;

  /**
   * Stack trace and time of the last clearPatientCache, logged by getBackgroundPatient when it
   * finds no background patient; these defaults show when no clear has happened.
   */
  private static String clearedNote = "****Never cleared patient cache****";
  private static FuzzyDate clearedTime = FuzzyDate.minValue();

  /**
   * Receives the messages from storeForPatient; it starts as null, so setCacheStore must run
   * before storeForPatient.
   */
  private static MessageListener cacheStore = null;

  /**
   * Modes for retrievePatientMode: none only loads, retrieve also makes the record current and
   * audits it, and update makes it the background patient.
   */
  public static final int MODE_NONE = 0;
  public static final int MODE_RETRIEVE = 1;
  public static final int MODE_UPDATE = 2;

  public static String cacheKey(String patientId) {
    return CACHE_KEY_PREFIX + patientId;
  }

  public static RecordContext retrievePatient(
      String patientId, HashMap valueMaps, boolean setCurrent) {
    // A false setCurrent maps to MODE_NONE, never to MODE_UPDATE.
    int mode = MODE_NONE;
    if(setCurrent)
    {mode = MODE_RETRIEVE;}
    return retrievePatientMode(patientId, valueMaps, mode);
  }

  public static RecordContext retrievePatientMode(String patientId, HashMap valueMaps, int mode) {
    AppSession.trimMemory();

    // Each later step reads context.getRecord() and returns early when loading left it null, so a
    // failed load only carries the messages loadPatient added.
    RecordContext context = loadPatient(patientId, valueMaps, mode);
    processLinkedRecords(context);

    addOutOfDateWarning(context);
    addWarning(context);
    addMergeWarning(context);

    AppSession.trimMemory();

    return context;
  }

  public static void setCacheStore(MessageListener cacheStore) {
    PatientCache.cacheStore = cacheStore;
  }

  public static void storeForPatient(Patient patient, String message) {
    // The patient is deleted first, then the message goes to cacheStore keyed by the patient's
    // unique id.
    patient.deletePatient();
    String patientKey = patient.getUniqueId();
    cacheStore.handleMessage(patientKey, message);
  }

  public static void retrieveFromHomeScreen(Patient patient) {
    retrieveFromHomeScreenById(patient.getUniqueId());
  }

  public static void retrieveFromHomeScreenById(String patientId) {
    // RetrievePatientCallable passes setCurrent true, so a record found in the background becomes
    // the current patient before HomeScreenRetrieveCallback receives the context.
    BackgroundTasks.runInBackground(
        new RetrievePatientCallable(patientId),
        new HomeScreenRetrieveCallback(),
        "Retrieve patient from clinician app home screen");
  }

  /**
   * The coded entries among the relationships give their codes. Blank read codes are dropped before the
   * single getCodes call.
   */
  private static void processLinkedRecords(RecordContext context) {
    Patient patient = context.getRecord();
    if (patient == null) {
      return; // Retrieval has already failed.
    }
    StringList cachedSnomedCodes = new StringList();
    DataList relationships = patient.getRelationships();
    for (int i = 0, n = relationships.size(); i < n; i++) {
      if (!(relationships.get(i) instanceof ClinicalEvent)) continue; // only coded entries carry a code
      ClinicalEvent relationship = (ClinicalEvent) relationships.get(i);
      String snomedCode = relationship.getReadCode();
      if (!StringUtils.isNullOrEmpty(snomedCode)) {
        cachedSnomedCodes.add(snomedCode);
      }
    }

    // Called once with the whole list, even when no code was collected.
    ReadCode.getCodes(cachedSnomedCodes);
  }

  private static void addOutOfDateWarning(RecordContext context) {
    Patient patient = context.getRecord();
    if (patient == null) {
      return; // Retrieval has already failed.
    }

    // The warning quotes the formatted getDtCached date.
    if (!patient.isUpToDate()) {
      context.addWarning(
          TranslationCalls.translateWithArg(
              "The patient record is only up to date as of {0}",
              FuzzyDate.formatDate(patient.getDtCached())));
    }
  }

  public static void addWarning(RecordContext context) {
    Patient patient = context.getRecord();
    if (patient == null) {
      return; // Retrieval has already failed.
    }

    String warningMessage = patient.getDataWarning();
    // A blank data warning adds nothing to the context.
    if (StringUtils.isBlank(warningMessage)) {
      return;
    }
    context.addWarning(warningMessage);
  }

  private static void addMergeWarning(RecordContext context) {
    Patient patient = context.getRecord();
    if (patient == null) {
      return; // Retrieval has already failed.
    }

    DataList tasksList = patient.getTasksList();
    for (int i = 0, n = tasksList.size(); i < n; i++) {
      Task task = (Task) tasksList.get(i);
      // Only an unfinished, undeleted task with template code 74 counts. The loop returns after
      // the first such task, so a retrieval produces at most one merge message or log entry.
      if (task.getTemplateCode() != 74L
          || task.isFinished()
          || task.isDeleted()) {
        continue;
      }

      // In the patient app a pending merge is only logged and retrieval carries on; elsewhere it
      // adds an error to the context.
      if (Session2.getDeviceStore().isPatientApp()) {
        String uniqueId = patient.getUniqueId();
        DiagnosticLog.logWithHeader(
            "Patient with ID "
                + uniqueId
                + " is being retrieved in the patient app but is due to be merged. Entered data"
                + " will be lost if not uploaded before the merge happens, but just allowing the user to continue rather than confusing them"
                + " with an error message.");
      } else {
        context.addError(
            TranslationCalls.translate(
                "The patient record is due to be merged. You should make sure that you have uploaded any unsaved data and deleted the downloaded record before the merge takes place.  See the 'Patient record due to be merged' task for more information. \n(You may need to use SystmOne on a Windows PC to access the task)"));
      }
      return;
    }
  }

  private static RecordContext loadPatient(String patientId, HashMap valueMaps, int mode) {

    // Every return below hands back this context, and failures show up as its warnings or errors
    // with the record left null.
    RecordContext context = new RecordContext();

    // Without the retrieve right no record is loaded. The patient app gets a generic
    // update-failure warning plus an error log; other apps get an access-right warning.
    if (!AccessRights.canRetrievePatientRecords()) {
      if (Session2.getDeviceStore().isPatientApp()) {
        context.addWarning(TranslationCalls.translate("Failed to update from the server."));
        DiagnosticLog.logErrorMessage(
            "Trying to retrieve patient ID "
                + patientId
                + " in patient app, but don't have the access right. This shouldn't happen.");
        return context;
      }
      context.addWarning(
          TranslationCalls.translate("You do not have the access right to retrieve patients."));
      return context;
    }

    // An empty or null id returns a context with neither a record nor a message; only a log entry
    // is written.
    if (StringUtils.isNullOrEmpty(patientId)) {
      DiagnosticLog.logErrorMessage(
          "Trying to retrieve a patient with an empty/null id:" + patientId);
      return context;
    }

    Patient result = null;
    JobQueue patientQueue = JobQueue.getInstance();
    try {
      // The queue stays paused for the whole load, and the finally block resumes it on every path,
      // including the early returns for ended care.
      patientQueue.pause();

      // Take this patient's pending download jobs off the queue; they are put back if no record is found.
      DataList patientDownloadJobs = patientQueue.extractJobs(215, cacheKey(patientId));

      // Matching pending save jobs are removed only when messages can be sent. dealtWithAllJobs is
      // true only if tryRemoveAll reports that all of them went.
      JobFilter matcher = SaveEntityJob.pendingSaveJobMatcher(patientId);

      boolean dealtWithAllJobs = false;
      if (ApiRequests.canSendMessages()) {
        var jobs = patientQueue.getMatching(matcher);
        dealtWithAllJobs = JobQueue.tryRemoveAll(patientQueue, jobs);
      }

      // A null flag counts as unknown; with a null or true flag the server request below is
      // skipped and the cached copy is used.
      Boolean validity = EntityDatabase.getInstance().getFlag(0, patientId);
      boolean unknownOrValidPatient = validity == null || validity;

      boolean useCachedVersion = true;
      // The server is asked only when all four conditions hold. Example: all save jobs removed,
      // messages can be sent, the flag is false and the id does not start with "UNSAVED_".
      if (dealtWithAllJobs
          && ApiRequests.canSendMessages()
          && !unknownOrValidPatient
          && !patientId.startsWith("UNSAVED_")) {

        PatientRemovedJob.cancelPending(patientId);
        ServerCallResult reply = ApiRequests.sendPatientRequest(patientId);
        int resultCode = reply.getStatus();

        // Status 0 carries a PatientRetrievalReply. Reply code 101 gives the record, which is
        // marked downloaded and registered; any other code adds the reply's message as a warning
        // and leaves no record.
        if (resultCode == 0) {
          PatientRetrievalReply retrievalReply = (PatientRetrievalReply) reply.getResult();
          int replyStatus = retrievalReply.getResultCode();
          if (replyStatus != 101) {
            context.addWarning(retrievalReply.getMessage());
            context.setRecord(null);
            result = null;
          } else {
            result = retrievalReply.getPatient();
            context.setRecord(result);
            result.setDownloaded(true);
            Patient.register(result);
            PatientStatusMarkers.addMissingAlertPatient(result);
          }
          // Every reply code except 107 turns off the cached fallback below. With 107, the warning
          // stays and the cached copy is then loaded.
          if (replyStatus != 107) {
            useCachedVersion = false;
          }

        } else if (resultCode == 4) {
          // Status 4 with a merged id renames the cached entity to that id and switches patientId,
          // so the cached fallback below loads the record under the new id.
          String mergedResult = reply.getMessage();
          if (!StringUtils.isBlank(mergedResult)) {
            Patient cached = (Patient) EntityDatabase.getInstance().findEntity(0, patientId);
            EntityDatabase.getInstance().renameEntity(cached, mergedResult);
            patientId = mergedResult;
          } else {

            // Patient has been merged and there was no merged Id
            result = (Patient) EntityDatabase.getInstance().findEntity(0, patientId);
            // With no merged id, the cached record is returned with an error. The second sentence
            // is added only when a cached record exists, and offline mode replaces the whole
            // message with the reinstall text.
            context.setRecord(result);
            useCachedVersion = false;

            String mergeMessage = "The patient has been merged.";
            String tryAgainMessage = "You should re-enter any unsaved data onto SystmOne then delete the patient from this device.";
            String message = mergeMessage;
            if (result != null) {
              message += "<BR>" + tryAgainMessage;
            }
            if (Session2.isOfflineMode())
            {
              message = getReinstallMessage();
            }
            context.addError(message);
          }
        }
      }

      if (useCachedVersion) {
        // Fall back to the cached patient.
        result = (Patient) EntityDatabase.getInstance().findEntity(0, patientId);
        context.setRecord(result);
      }

      if (result != null) {
        // Any inactive date other than FuzzyDate.maxValue means care has ended: the record is
        // cleared and a warning returned, and the patient app also logs an error.
        FuzzyDate nowCarEndDate = result.getInactiveDate();
        if (!nowCarEndDate.equals(FuzzyDate.maxValue())) {
          context.setRecord(null);
          if (Session2.getDeviceStore().isPatientApp()) {
            context.addWarning("An error occurred while updating from the server.");
            DiagnosticLog.logErrorMessage(
                "Trying to retrieve patient with ID "
                    + patientId
                    + " in the patient app, but their NowCar has ended. This"
                    + " shouldn't happen. NowCarEndDate = "
                    + nowCarEndDate);
            return context;
          }
          context.addWarning("The patient's care has ended here.");
          return context;
        }
        // When predownloading is on, the access time is stamped and the record is saved back to
        // the entity database.
        if (PatientRetrievalReply.shouldPredownloadPatients()) {
          result.setDtLastAccessed(FuzzyDate.now());
          EntityDatabase.getInstance().saveEntity(result);
        }
        // Value maps are attached before recalculate; RetrievePatientCallable and
        // RetrieveAndRunCallable pass null here.
        result.setValueMaps(valueMaps);
        result.recalculate();

        // MODE_NONE leaves both the current and the background slot untouched.
        if (mode == MODE_RETRIEVE) {
          setCurrentPatient(result);
          AuditPatientActionJob.record(patientId, "Retrieve", result.getDebugSummary());
          EventLogger.logPatientRetrieve(patientId);
        } else if (mode == MODE_UPDATE) {
          setBackgroundPatient(result);
        }
      } else {
        // No record for the patient id, so requeue the extracted download jobs.
        requeueEntries(patientQueue, patientDownloadJobs);
      }
    } finally {
      patientQueue.resume();
    }

    return context;
  }

  private static void requeueEntries(JobQueue patientQueue, DataList patientDownloadJobs) {
    // Puts each extracted job back on the queue in its extracted order.
    for (int i = 0, n = patientDownloadJobs.size(); i < n; i++) {
      patientQueue.enqueue((QueuedJob) patientDownloadJobs.get(i));
    }
  }

  private static boolean canSavePatient(Patient patient) {
    // Returns false with a visible warning when the user lacks the save right, and false silently
    // for a read-only patient. Otherwise it returns the result of SaveEntityJob.saveEntity.
    if (!AccessRights.canSavePatientRecords()) {
      Log.info("Failing patient save as user doesn't have the access right to save patients.");
      Messages.showWarning(
          "You do not have the user access right to save patients, so none of the data recorded in this session will be saved.");
      return false;
    }

    if (patient.isReadOnly()) {
      Log.debug("Trying to save a patient but it's in read-only mode.");
      return false;
    }

    return SaveEntityJob.saveEntity(patient);
  }

  public static void finishPatient(Patient patient, boolean save) {
    finishPatientWithCallback(patient, save, null);
  }

  public static void finishPatientWithCallback(
      final Patient patient, final boolean save, Runnable callback) {
    // The one runnable is passed as both the success and the failure callback.
    finishPatientWithCallbacks(patient, save, callback, callback);
  }

  /**
   * Finishes the patient and runs the callback afterwards (see finishPatientWithCallback).
   */
  public static void finishPatient(Patient patient, boolean save, Runnable callback) {
    finishPatientWithCallback(patient, save, callback);
  }

  /**
   * Saves (when save is true) and refreshes the patient, then runs the callback.
   */
  public static void refresh(Patient patient, boolean save, Runnable callback) {
    // Delegates unchanged to finishPatientWithCallback.
    finishPatientWithCallback(patient, save, callback);
  }

  public static void finishPatientWithCallbacks(
      Patient patient, boolean save, Runnable onSuccess, Runnable onFailure) {
    boolean shouldShowEventDetailsScreen = true;

    // Built once, so it can either run now or be handed to the event details screen to run later.
    Runnable finishPatient = new PatientFinishRunnable(patient, save, onSuccess, onFailure);

    // Only when saving, with the screen ready and wanting to show, is the event suppressed and
    // finishPatient handed to the screen; in every other case the finish runs immediately.
    if (EventDetailsScreen.isReady() && save) {
      Event event = patient.getCurrentEvent();
      if (EventDetailsScreen.shouldShow(patient, event)) {
        shouldShowEventDetailsScreen = false;
        event.setSuppressed(true);
        EventDetailsScreen.show(finishPatient);
      }
    }

    if (shouldShowEventDetailsScreen) {
      finishPatient.run();
    }
  }

  public static void finishPatientInBackground(
      Patient patient, boolean save, Runnable onSuccess, Runnable onFailure) {
    BooleanCall producer = new BooleanCall(patient, save);
    PatientSavedRunnableCallback callback = new PatientSavedRunnableCallback(onSuccess, onFailure);

    // The BooleanCall and its callback are wrapped in a FinishPatientsRunnable posted to the UI
    // thread.
    ThreadUtils.runOnUi(new FinishPatientsRunnable(producer, callback));
  }

  public static boolean finishPatientSync(Patient patient, boolean save) {
    // Returns false when a pre-finish handler delays the finish or the save is refused; in either
    // case the current slot and the link are left as they were.
    if (save) {
      patient.prepareForSave();
      patient.updateSaveState();
    }
    // Needs both the client property and save; Event.propagateVisibility then gets the current
    // event and its own visibility, and with no current event this step is skipped.
    if (ClientProperties.getBoolean(ConfigKey.SET_PRIVACY_ON_CHILD_CONSULTATIONS_IN_FINISH_PATIENT)
        && save) {
      Event evt = patient.getCurrentEvent();
      if (evt != null) {
        Event.propagateVisibility(evt, evt.getVisibility());
      }
    }
    if (save) {
      logAccessEvent(patient);
    }
    if (save) {
      checkScoringEntities(patient);
      clearDuplicateUpdates(patient);
    }
    // Runs for discards as well, with save passed through to each handler.
    if (!runPreFinishChecks(patient, save)) {
      return false; // Check returned false, meaning "don't proceed with save yet".
    }

    AppSession.trimMemory();
    boolean successfulFinish = true;
    if (save) {
      successfulFinish = PatientCache.canSavePatient(patient);
    }
    if (successfulFinish) {

      String patientId = patient.getUniqueId();
      // Audit and event logging happen only when this patient is the current one.
      if (isCurrentPatient(patientId)) {
        String mode = "Discard";

        if (save) {
          mode = "Save";
        }
        AuditPatientActionJob.record(patientId, mode, patient.getDebugSummary());
        // Log the end of the patient session.
        if (save) {
          EventLogger.logPatientSave(patientId);
        } else {
          EventLogger.logPatientDiscard(patientId);
        }
        Session2.recordEvent(21L);
      }

      // A discard always clears the current slot; a save clears it only when canRelease is true.
      if (!save || canRelease()) {
        setCurrentPatient(null);
      }
      // Unlinking follows the same rule and is also skipped while the session defers unlinking.
      if (!Session2.isUnlinkDeferred() && (!save || canRelease()))
      {
        patient.unlink();
      }

      // A discard also calls patient.discard with no callback when canRemoveOnSave allows it.
      if (!save && patient.canRemoveOnSave()) {
        patient.discard((Runnable) null);
      }
    }
    AppSession.trimMemory();
    return successfulFinish;
  }

  public static boolean canRelease() {
    // False when the session's role sub code is three, which keeps a saved patient current and
    // linked.
    return !Session2.isRoleSubCodeThree();
  }

  private static void checkScoringEntities(Patient patient) {
    checkDiagnosisScores(patient);
  }

  private static void checkDiagnosisScores(Patient patient) {
    try {
      // Only non-clean scores are checked. The first one whose scored item does not resolve
      // triggers logging of every non-clean scoring entity, and any throwable is logged and
      // swallowed so finishing continues.
      DataList dss = UniqueEntity.filterNotClean(patient.getDiagnosisScores());
      if (DataList.isNullOrEmpty(dss)) {
        return;
      }
      boolean dssFail = false;
      for (int i = 0; i < dss.size(); i++) {
        DiagnosisScore ds = (DiagnosisScore) dss.get(i);
        if (ds.resolveScoredItem() == null) {
          dssFail = true;
          break;
        }
      }
      if (dssFail) {
        logUnpersistedScoring(patient);
        Log.debug("Found DiagnosisScore pointing at non-existent Diagnosis");
      }
    } catch (Throwable ex) {
      Log.errorWithMessage(ex, "Failed to check for DiagnosisScores which point at non-existent Diagnoses");
    }
  }

  private static void logUnpersistedScoring(Patient patient) {
    DataList sgps = patient.getScoringGroupPerforms();
    DataList sgpis = patient.getScoringGroupPerformItems();
    DataList dss = patient.getDiagnosisScores();
    // The relationships are logged as the diagnoses, and each list is reduced to its non-clean
    // entries first.
    DataList diagnoses = patient.getRelationships();
    DataList sgpsToLog = UniqueEntity.filterNotClean(sgps);
    DataList sgpisToLog = UniqueEntity.filterNotClean(sgpis);
    DataList dssToLog = UniqueEntity.filterNotClean(dss);
    DataList diagnosesToLog = UniqueEntity.filterNotClean(diagnoses);

    Log.info("Logging unpersisted scoring entities");
    Log.info("ScoringGroupPerform: " + sgpsToLog);
    Log.info("ScoringGroupPerformItem: " + sgpisToLog);
    Log.info("DiagnosisScore: " + dssToLog);
    Log.info("Diagnosis: " + diagnosesToLog);
  }

  public static void clearDuplicateUpdates(Patient patient) {
    try {
      // For each care plan with more than one schedule, every schedule except
      // getCarePlanSchedule() gets a finish date of now and is recalculated. Plans with one or no
      // schedule are left alone, and errors are logged and swallowed.
      DataList carePlans = patient.getCarePlanList();
      for (int i = 0; i < carePlans.size(); i++) {
        CarePlan carePlan = (CarePlan) carePlans.get(i);
        DataList schedules = carePlan.findSchedules();
        int numSchedules = schedules.size();
        if (numSchedules > 1) {
          CarePlanSchedule mostRecent = carePlan.getCarePlanSchedule();
          for (int j = 0; j < numSchedules; j++) {
            CarePlanSchedule schedule = (CarePlanSchedule) schedules.get(j);
            if (!schedule.equals(mostRecent)) {
              schedule.setDtFinish(FuzzyDate.now());
              schedule.recalculate();
            }
          }
        }
      }
    } catch (Throwable t) {
      DiagnosticLog.logException(t);
    }
  }

  private static boolean runPreFinishChecks(Patient patient, boolean save) {
    DataList handlers = patient.getResultHandlers();
    // Iterates a copy because each handler that succeeds is removed from the live list. The first
    // handler returning false stops the loop and stays in place with the later ones for the next
    // attempt.
    DataList handlersCopy = new DataList(handlers);
    for (int j = 0, n = handlersCopy.size(); j < n; j++) {
      ResultHandler2 handler = (ResultHandler2) handlersCopy.get(j);
      if (!handler.onResult(save, patient)) {
        return false; // The handler wants to delay finishing the patient.
      }
      // We are ready to finish the patient.
      handlers.remove(handler);
    }
    return true;
  }

  public static void setCurrentPatient(Patient patient) {
    synchronized (LOCK) {
      String patientId = null;
      if (patient != null) {
        patientId = patient.getUniqueId();
      }
      // Replacing one non-null current patient with another logs the earlier set time and stack;
      // setting from or to null logs nothing.
      if (currentPatientId != null && patientId != null) {
        DiagnosticLog.logWithHeader(
            "Current Patient was previously set at : "
                + currentPatientSetTime.toSlashDateTime()
                + ". Stack for when the current patient was set follows:");
        DiagnosticLog.logExceptionAndSend(currentPatientStack, false);
        DiagnosticLog.logErrorMessage(
            "Setting current patient to "
                + patientId
                + " but it is already set to "
                + currentPatientId);
      }
      currentPatientId = patientId;
      PatientCache.currentPatient = patient;
      currentPatientStack = new Throwable();
      currentPatientSetTime = FuzzyDate.now();

      // Notifies on every change, including clearing.
      postCacheEvent();
    }
  }

  public static Patient getCurrentPatient() {
    synchronized (LOCK) {
      return currentPatient;
    }
  }

  public static void discardPatient(Patient patient) {
    EntityDatabase.getInstance().saveEntity(patient);
    setCurrentPatient(null);
  }

  public static boolean isCurrentPatient(String patientId) {
    synchronized (LOCK) {
      // False when no patient is current, even for a null id.
      return currentPatientId != null && currentPatientId.equals(patientId);
    }
  }

  public static Patient getBackgroundPatient() {
    synchronized (LOCK) {
      // A null background patient is logged with the time and stack of the last clear, and null is
      // still returned.
      if (backgroundPatient == null) {
        Log.info(
            "Background patient is unexpectedly null. Cache was last cleared at "
                + clearedTime.toSlashDateTime()
                + " with the following stack:");
        Log.info(clearedNote);
        Log.debug("");
      }
      return backgroundPatient;
    }
  }

  public static Patient getBackgroundPatientUnchecked() {
    synchronized (LOCK) {
      return backgroundPatient;
    }
  }

  public static String getBackgroundPatientId() {
    synchronized (LOCK) {
      return backgroundPatient == null ? null : backgroundPatient.getUniqueId();
    }
  }

  public static void setBackgroundPatient(Patient patient) {
    synchronized (LOCK) {
      // The same reference returns at once, without a tracker refresh.
      if (patient == backgroundPatient) {
        return;
      }

      Patient oldBackgroundPatient = backgroundPatient;
      backgroundPatient = patient;
      // The new patient is flagged as background before the tracker refresh; the old one is
      // disposed only when that client property is set.
      if (patient != null) {
        patient.setBackground(true);
      }
      BackgroundPatientTracker.getInstance().scheduleRefresh();
      if (ClientProperties.getBoolean(ConfigKey.FIX_MISSING_UNLINK_PATIENT_AIRMID)
          && oldBackgroundPatient != null) {
        oldBackgroundPatient.dispose();
      }
    }
  }

  public static Patient moveBackgroundToCurrent() {
    JobQueue queue = JobQueue.getInstance();
    // The queue is paused only if the running job is of kind 109, and the finally block resumes it
    // either way.
    queue.pauseIfCurrentKind(109);
    try {
      synchronized (LOCK) {

        // Goes through the logging getter. The current slot then receives whatever the entity
        // database returns for the background patient's id.
        Patient backgroundPatient = getBackgroundPatient();
        if (backgroundPatient == null) {
          Log.debug(
              "Trying to move the background patient into the current slot, but there is no background patient.");
          return null;
        }
        String patientId = backgroundPatient.getUniqueId();
        Patient newPatient = (Patient) EntityDatabase.getInstance().findEntity(0, patientId);

        setCurrentPatient(newPatient);
        return newPatient;
      }
    } finally {
      queue.resume();
    }
  }

  public static Patient getActivePatient() {
    // Offline mode reads the background slot, which logs when empty; online mode reads the current
    // slot.
    return Session2.isOfflineMode() ? getBackgroundPatient() : getCurrentPatient();
  }

  public static Patient getHomeScreenPatient() {
    // Same choice as getActivePatient, but offline it skips the null logging.
    return Session2.isOfflineMode() ? getBackgroundPatientUnchecked() : getCurrentPatient();
  }

  public static Patient getPatientForSwitch() {
    // Offline, the background patient is moved into the current slot first.
    return Session2.isOfflineMode() ? moveBackgroundToCurrent() : getCurrentPatient();
  }

  public static String getCurrentPatientId() {
    synchronized (LOCK) {
      return currentPatientId;
    }
  }

  public static void clearPatientCache() {
    // Recorded so that a later empty background lookup can log when and from where the cache was
    // cleared.
    clearedNote = DiagnosticLog.getStackTraceAsString();
    clearedTime = FuzzyDate.now();
    DiagnosticLog.logWithHeader(
        "Clearing patient cache. Current patient: "
            + currentPatientId
            + ", background patient: "
            + getBackgroundPatientId());
    setCurrentPatient(null);
    // The background patient is disposed here before its slot is cleared.
    if (backgroundPatient != null) {
      backgroundPatient.dispose();
    }
    setBackgroundPatient(null);
  }

  public static void cleanCachedPatients(DataList patientIds, boolean remove) {
    // The cut-off date lies CACHE_WINDOW_DAYS (5) days back, built by FuzzyDate.ofDate.
    cleanCachedPatientsSince(patientIds, remove, FuzzyDate.ofDate(-CACHE_WINDOW_DAYS, 5));
  }

  public static void cleanCachedPatientsSince(
      DataList cachedPatientIds, boolean remove, FuzzyDate daysAgo) {

    DataList ids2Clean = new DataList();

    // Example with remove true: id A has a pending job and is skipped, B is not stored and gets a
    // download task, C is clean and inside the window and joins one PatientFreshnessCheckJob. With
    // remove false, C is left alone.
    for (int i = 0; i < cachedPatientIds.size(); i++) {
      String cachedId = (String) cachedPatientIds.get(i);
      int status = getCacheStatus(cachedId, daysAgo);

      if (status == STATUS_SKIP) {
        continue;
      }

      if (status == STATUS_REMOVE) {
        removeFromCache(cachedId);
      } else if (status == STATUS_KEEP) {

        if (remove) {
          ids2Clean.add(cachedId);
        }
      } else {
        Log.debug("Unexpected cache patient status: " + status);
      }
    }

    if (!ids2Clean.isEmpty()) {
      enqueueCleanup(ids2Clean, daysAgo);
    }
  }

  private static void enqueueCleanup(DataList ids2Clean, FuzzyDate daysAgo) {
    PatientFreshnessCheckJob freshnessJob = new PatientFreshnessCheckJob(ids2Clean, daysAgo);
    JobQueue.getInstance().enqueue(freshnessJob);
  }

  public static void removeFromCache(String patientId) {
    PatientDownloadTask job = new PatientDownloadTask(patientId);

    JobQueue queue = JobQueue.getInstance();
    // Keeps the queue at one download task per patient: an existing job of kind 215 with the same
    // cache key makes this call do nothing.
    if (queue.hasJobOfKindAndUid(215, cacheKey(patientId))) {
      return;
    }
    queue.enqueue(job);
  }

  private static int getCacheStatus(String patientId, FuzzyDate daysAgo) {
    // Empty ids and ids with a pending download job are skipped before any load. A loaded patient
    // is released in the finally block unless it is the background patient.
    if (StringUtils.isNullOrEmpty(patientId)) {
      return STATUS_SKIP;
    }
    if (JobQueue.getInstance().hasJobOfKindAndUid(215, cacheKey(patientId))) {
      return STATUS_SKIP;
    }
    Patient patient = PatientCache.getPatientById(patientId);
    if (patient == null) {
      return STATUS_REMOVE;
    }

    try {
      // A dirty record is skipped and never removed.
      if (patient.getDirty()) {
        return STATUS_SKIP;
      }
      if (!patient.getDtCached().isWithin(daysAgo)) {
        return STATUS_REMOVE;
      }
      return STATUS_KEEP;
    } finally {
      releaseIfNotBackground(patient);
    }
  }

  public static boolean isReady() {
    return true;
  }

  private static void logAccessEvent(Patient patient) {
    // An access event is added only when the user has access logging on and the patient has a
    // linked OohCase that lacks event type 6 and has event type 47.
    if (!Session2.getCurrentUser().isAccessLogEnabled()) {
      return;
    }
    OohCase linkedOrganisation = patient.getLinkedOrganisation();
    if (linkedOrganisation == null) {
      return;
    }
    if (linkedOrganisation.hasEventType(6)) {
      return;
    }
    if (!linkedOrganisation.hasEventType(47)) {
      return;
    }
    FuzzyDate time = FuzzyDate.now();
    // The data is the current event's description, or empty when there is no current event.
    String data = "";
    Event event = patient.getCurrentEvent();
    if (event != null) {
      data = patient.getEventDescription(event);
    }
    OohCaseEvent accessEvent = OohCaseEvent.create(time, 60L, data);
    // Needs an OutOfHoursSaver component on the patient to take the update.
    OutOfHoursSaver saver =
        (OutOfHoursSaver) patient.getComponent(OutOfHoursSaver.class);
    saver.addUpdate(accessEvent);
  }

  public static String resolveMergedPatient(ServerCallResult call, String patientId) {
    String mergedResult = call.getMessage();
    // Only offline with a non-blank merged id is the stored record renamed, made background, moved
    // to current and saved through finishPatientSync. The call's message is returned in every
    // case.
    if (Session2.isOfflineMode() && !StringUtils.isBlank(mergedResult)) {
      Patient original = (Patient) EntityDatabase.getInstance().findEntity(0, patientId);
      EntityDatabase.getInstance().renameEntity(original, mergedResult);
      PatientCache.setBackgroundPatient((Patient) EntityDatabase.getInstance().findEntity(0, mergedResult));
      PatientCache.finishPatientSync(PatientCache.moveBackgroundToCurrent(), true);
    }
    return mergedResult;
  }

  public static String getReinstallMessage() {
    Log.debug(
        "Told the user to reinstall the app. This should only happen if their GP record has been merged lots of times.");
    return TranslationCalls.translateText(
        "There has been an error with your record and you will no longer be able to upload data. Please uninstall and reinstall this app");
  }

  public static String getViewingWarning() {
    // Returns null when online, with no background patient, or when the background patient is the
    // session's own record; otherwise a text naming the background patient's last name.
    if (!Session2.isOfflineMode()) {
      return null;
    }
    String patientRecordName = Session2.getPatientRecordName();
    Patient background = PatientCache.getBackgroundPatientUnchecked();
    if (background == null) {
      return null;
    }
    if (background.getUniqueId().equals(patientRecordName)) {
      return null; // The patient record we are looking at is the mobile patient's one.
    }
    String backgroundLastName = background.getLastName();
    return TranslationCalls.translateWithArg("Viewing {0}'s record", backgroundLastName);
  }

  public static Patient getPatientById(String patientId) {
    // The background patient is returned directly when its id matches; any other id is looked up
    // in the entity database, which may give null.
    Patient result = null;
    if (backgroundPatient != null) {
      String backGroundId = getBackgroundPatientId();
      if (patientId.equals(backGroundId)) {
        result = backgroundPatient;
      }
    }
    if (result == null) {
      result = (Patient) EntityDatabase.getInstance().findEntity(0, patientId);
    }
    return result;
  }

  public static void releaseIfNotBackground(Patient patient10) {
    // The background patient stays linked; any other record passed here is unlinked.
    if (patient10 != backgroundPatient) {
      patient10.unlink();
    }
  }

  public static Patient get(String patientId) {
    return getPatientById(patientId);
  }

  /** The session's patient (Patient.getOnlineAccessesForCurrentUser): the active one, the app's own in the patient app. */
  public static Patient getCurrent() {
    return getActivePatient();
  }

  public static Patient getSessionPatient() {
    return getActivePatient();
  }

  /**
   * The background patient, to be changed and then stored with storeBackgroundPatient.
   */
  public static Patient getBackgroundPatientForUpdate() {
    return getBackgroundPatient();
  }

  /**
   * Makes the patient the background patient; save true also saves it in the background.
   */
  public static void storeBackgroundPatient(Patient patient, boolean save) {
    // The patient fills the background slot before the background save starts.
    setBackgroundPatient(patient);
    if (save) {
      finishPatientInBackground(patient, true, null, null);
    }
  }

  /**
   * True when the patient is the background patient or is held in the database.
   */
  public static boolean isLoaded(String patientId) {
    return getPatientById(patientId) != null;
  }

  public static void release(Patient patient) {
    releaseIfNotBackground(patient);
  }

  public static String checkMerged(ServerCallResult call, String patientId) {
    return resolveMergedPatient(call, patientId);
  }

  public static void addListener(PatientUpdateListener listener) {
    listeners.add(listener);
  }

  public static void removeListener(PatientUpdateListener listener) {
    listeners.remove(listener);
  }

  public static void postCacheEvent() {
    // Posts a NotifyListenersRunnable to the UI thread rather than calling listeners directly.
    ThreadUtils.runOnUi(new NotifyListenersRunnable());
  }

  public static void refreshPatient(Patient patient) {
    refreshPatientById(patient.getUniqueId());
  }

  /**
   * Refreshes the current patient, if there is one.
   */
  public static void refreshPatient() {
    String patientId = getCurrentPatientId();
    if (patientId != null) {
      refreshPatientById(patientId);
    }
  }

  /**
   * Does nothing offline or off the UI thread (BackgroundTasks.isIdle). The eObs setting picks the retrieval
   * path.
   */
  public static void refreshPatientById(String patientId) {
    // Offline it returns after a debug log; when BackgroundTasks.isIdle() is true it returns
    // silently.
    if (Session2.isOfflineMode()) {
      Log.debug("Cannot use this in patient mode - why are you trying to retrieve a patient?");
      return;
    }
    if (BackgroundTasks.isIdle()) {
      return;
    }

    // The eObsEnabled setting routes to ObservationUtil.retrievePatient; otherwise the home-screen
    // background retrieval runs.
    if (Session2.isSettingEnabled("eObsEnabled")) {
      ObservationUtil.retrievePatient(patientId);
    } else {
      PatientCache.retrieveFromHomeScreenById(patientId);
    }
  }

  public static void retrieveForPxData(String patientId, Runnable callback) {
    BackgroundTasks.runInBackground(
        new RetrievePatientCall(patientId),
        new PatientRetrievedCallback(callback),
        "Retrieve patient from PxDataPatient");
  }

  public static void retrieveAndRun(String patientId, Runnable callback) {
    // RetrieveAndRunCallable makes the record current, and PatientRetrieveCallback runs the
    // callback only if a record came back.
    BackgroundTasks.runInBackground(
        new RetrieveAndRunCallable(patientId),
        new PatientRetrieveCallback(callback),
        "Retrieve patient and perform runnable");
  }

  /**
   * Retrieves each patient whose stored copy was cached before the given date (or is missing).
   * A true setCurrent makes each retrieved record the current one in turn.
   */
  public static void retrieve(DataList patientIds, boolean setCurrent, FuzzyDate since) {
    for (int i = 0; i < patientIds.size(); i++) {
      String patientId = (String) patientIds.get(i);
      Patient stored = getPatientById(patientId);
      // Example with since on day 10: a copy cached on day 10 or 12 is fresh and skipped, while
      // one cached on day 9, one with no cached date, or a missing record is retrieved.
      boolean fresh = stored != null && stored.getDtCached() != null && !stored.getDtCached().isBefore(since);
      if (stored != null) {
        // The stored copy is released before any retrieval, unless it is the background patient.
        releaseIfNotBackground(stored);
      }
      if (!fresh) {
        // Each retrieval gets its own empty value map.
        retrievePatient(patientId, new HashMap(), setCurrent);
      }
    }
  }

  /** The message shown when a saved record turns out to have been merged. */
  public static String getMergedMessage() {
    return getReinstallMessage();
  }
}
