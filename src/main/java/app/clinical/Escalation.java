/*
 * Represents an escalation raised for a patient, saved and restored as XML attributes by writeTo
 * and readFrom, and links each escalation to the type 317 task that carries its messages. Bulk
 * loading reads every escalation and refreshes patient details. For escalations with a cause
 * entity it also fetches the causing scoring group performs from the server, which fill in score,
 * group name and colour. Tasks are then grouped by escalation link, one task is picked per
 * escalation, and escalations are filed by patient id and sorted by created date. The task field
 * caches that pairing: refreshAll and getTask fill it, and updateTask clears it. Menu actions open
 * the task screen, end the escalation through recordOutcome, or change task subscriptions, while
 * static helpers validate form input and build the linked task.
 */
package app.clinical;

import java.util.Collection;

/**
 * The scoring fields below are not written by writeTo, so after a load they hold their defaults
 * until applyScoring or refreshFromTask fills them.
 */
public final class Escalation extends ItemFilterBase implements MovableItemList, NameProvider,
        ResultCallback, PatientDetailsReceiver {

   /**
    * Key under which addIfVisible files the escalation, and the value that findByUniqueId and
    * collectUniqueIds read.
    */
   private String patientUniqueId = "";
   /**
    * Its date is what getOutcome returns, so it is both the sort key of sortKey and the value
    * getOutcomeLabel shows; create stamps it for the current user.
    */
   private StaffDateValue createdContext = StaffDateValue.empty();

   /**
    * Reference data id handed to the linker in onResult, next to noActionReason.
    */
   private String actionTakenChoiceUid = "";
   /**
    * Once this holds a date, isNewRecord returns false and filterActive drops the escalation.
    */
   private StaffDateValue actionTakenStaff = StaffDateValue.empty();

   /**
    * setCause fills this pair from the cause's unique id and tag name. A blank causeEntity means
    * the escalation has no cause: performScoring skips it, refreshFromTask may take the score from
    * its task, and getEscalationLabel may show "Manual escalation".
    */
   private String causeUid = "";
   private String causeEntity = "";

   private StaffDateValue actionTakenRecordedBy = StaffDateValue.empty();

   /**
    * Unique id of a PrunitChoice; buildEscalationTask turns a nonempty value into that choice's
    * name for the message, and "" means no reason.
    */
   private String noActionReason = "";
   /**
    * Like actionTakenStaff, a date here makes isNewRecord false and removes the escalation in
    * filterActive.
    */
   private StaffDateValue deletedStaff = StaffDateValue.empty();

   private String escalationStepUid = "";

   private String escalationForUid = "";
   private String escalationForEntity = "";


   /**
    * Stays PatientDetails.EMPTY until setDetails runs. collectSortedEscalations collects this value, so
    * an escalation without details adds PatientDetails.EMPTY to that list.
    */
   private PatientDetails access = PatientDetails.EMPTY;

   /**
    * Shown by getEscalationLabel until loadCauseFromMap or refreshFromTask finds a scoring group.
    */
   private String scoringGroupName = "Unknown";
   /**
    * Replaced by the perform's score record or by the task's score; getScoringGroupLabel shows "-"
    * while it reports no result.
    */
   private Score scoringValue = Score.NO_SCORE;
   /**
    * Rebuilt from the score's colour only when a scoring group is found.
    */
   private Colours scoringDisplay = new Colours(ScoreGroup2.DEFAULT_FREQUENCY);
   /**
    * True only after refreshFromTask took the score from the task; loadCauseFromMap sets it back
    * to false.
    */
   private boolean causedByTask = false;

   /**
    * Cached result of the task lookup. Null means not looked up yet, not found, or cleared by
    * updateTask, and getTask queries again in each of those cases.
    */
   private Task task = null;

   /**
    * Returned by getTypeId; the entity database queries in this class use the separate code 75
    * from getTypeCode.
    */
   static private final int TYPE_ID = 3;

   /**
    * Sets up a new unsaved escalation. initNew runs first, then the patient, the chosen action and
    * a created context for the current user are set; cause, reasons and dates keep their empty
    * defaults.
    */
   static public Escalation create(String patientUniqueId, String actionTakenChoiceUid) {
      Escalation ret = new Escalation();
      ret.initNew();
      ret.setPatientUniqueId(patientUniqueId);
      ret.setActionTakenChoiceUid(actionTakenChoiceUid);
      ret.setCreatedContext(StaffDateValue.forCurrentUser());
      return ret;
   }

   @Override
   public void setDetails(PatientDetails patientDetails) {
      access = patientDetails;
   }

   @Override
   public boolean isStorable() {
      return false;
   }

   public Escalation() {
   }

   /**
    * Notes must not be null, since length() is called on them. Up to 2000 characters pass; 2001
    * shows the error and returns false.
    */
   public static boolean validateNotes(String notes) {
      if (notes.length() > 2000) {
         Messages.showError("The notes entered are too long.");
         return false;
      }

      return true;
   }

   /**
    * Checks run in order and stop at the first failure, so the user sees one error at a time. A
    * chosen action is required. "Action not required" then needs a nonblank reason id, while any
    * other action needs a recipient. The notes length is checked last. For example, "Action
    * already completed" with a blank escalateTo fails on the recipient and never reaches the
    * notes. noActionReason must be non-null when the action is "Action not required".
    */
   public static boolean validateInput(String actionTaken, String notes, 
                                       PrunitChoice noActionReason, String noActionReasonAlternative, 
                                       String escalateTo) {
      if (StringUtils.isEmpty(actionTaken)) {
         Messages.showError("You must choose which action is required");
         return false;
      } else {
         if (actionTaken.equals("Action not required")) {
            if (StringUtils.isBlank(noActionReason.getUniqueId(), true)) {
               Messages.showError("You must select a reason why an action is not required.");
               return false;
            }
         } else if (StringUtils.isBlank(escalateTo, true)) {
            Messages.showError("You must select a recipient for the escalation.");
            return false;
         }
      }

      if (!validateNotes(notes)) {
         return false;
      }

      return true;
   }

   /**
    * Builds the type 317 task for an escalation: a link attribute naming the escalation, one
    * update carrying the message from sender to recipient, and the escalation's patient id. The
    * message combines the notes, a cause description or manualText, the chosen action, the
    * resolved no-action reason and the action item text. The link holds esc.getUniqueId() at build
    * time, which is what isEscalationTask later compares with.
    */
   public static Task buildEscalationTask(Escalation esc, String choice,
                                          String notes,
                                          String senderId,
                                          String recipientId,
                                          UniqueEntity cause,
                                          ActionItem actionItem,
                                          String manualText,
                                          Organisation dummyTask) {
      Task task = Task.newOfType(317);

      // For these two choices the update is passed completeNow true with "Completed" as the action
      // on complete; any other choice leaves the task open with a null action.
      boolean completeNow = choice.equals("Action not required") || choice.equals("Action already completed");
      String actionOnComplete = null;
      if (completeNow) {
         actionOnComplete = "Completed";
      }

      XmlTag extraDetails = new XmlTag("ExtraDetails");
      // isEscalationTask reads this attribute back, under this exact name, to match a task to its
      // escalation.
      extraDetails.setAttributeValue("TaskLinkedEscaltion", esc.getUniqueId());
      task.setExtraDetails(extraDetails);

      // A nonblank manualText replaces the cause description and leaves extraDetailsText empty
      // even when actionItem is given. Only a blank manualText uses describeCause and the action
      // item's text.
      String autoDetails = manualText;
      String extraDetailsText = "";
      if (StringUtils.isBlank(manualText)) {
         autoDetails = describeCause(cause);
         if (actionItem != null) {
            extraDetailsText = actionItem.getItemText();
         }
      }

      String reason = "";
      String noActionReasonStr = esc.getNoActionReason();
      // An empty id keeps the reason as "". Otherwise the id is looked up with
      // PrunitChoice.getById and must resolve, since getName is called on the result.
      if (!StringUtils.isEmpty(noActionReasonStr)) {
         PrunitChoice c = PrunitChoice.getById(noActionReasonStr);
         reason = c.getName();
      }

      // The result is cast to RichText so that its getServer value can be passed to addUpdate.
      RichText message = (RichText) EscalationRules.buildEscalationMessage(notes, 
            SessionManager.newSession(autoDetails), "", choice, reason,
            extraDetailsText);

      // Fixed values for the rest of the addUpdate arguments: the maximum date, no
      // acknowledgement, not a question, no reply patient and an empty property list.
      FuzzyDate none = FuzzyDate.maxValue();
      boolean acknowledge = false;
      boolean isQuestion = false;
      Patient replyRequired = null;
      DataList emptyTaskProperties = new DataList();

      task.addUpdate("", message.getServer(), completeNow, false, actionOnComplete, acknowledge,
                     senderId, recipientId, none, true, isQuestion, replyRequired,
                     emptyTaskProperties, dummyTask);

      task.setPatientUniqueId(esc.getPatientUniqueId());

      return task;
   }

   /**
    * A null cause yields the manual escalation text. A ScoringGroupPerform yields its translated
    * group label followed by the translated score line, which starts with a newline. Any other
    * type yields "Unknown" and a debug log.
    */
   private static String describeCause(UniqueEntity cause) {
      if (cause == null) {
         return EscalationRules.manualEscalationText();
      }

      String description = "Unknown";
      if (cause instanceof ScoringGroupPerform) {
         ScoringGroupPerform perform = (ScoringGroupPerform)cause;

         String score = perform.getScoreText();

         ActionState group = perform.getScoringGroup();
         // A perform without a scoring group still produces a description, using "Unknown" as the
         // label.
         String groupName = group != null ? group.getLabel() : "Unknown";

         groupName = TranslationCalls.translateWithArg("Scheduled Obs Performed: {0}", groupName);
         score = TranslationCalls.translateWithArg("\nScore: {0}", score);
         description = groupName + score;
      } else {
         Log.debug("Unknown cause entity. This needs filling in.");
      }

      return description;
   }

   @Override
   public String getEntityDisplayName() {
      return TranslationCalls.translate("Escalation");
   }

   /**
    * Each StaffDateValue is saved as a pair of attributes whose names readFrom must use
    * identically, so renaming one side breaks the round trip.
    */
   @Override
   public void writeTo(XmlTag tag, boolean isAudit) {

      tag.setAttributeValue("PatientUniqueId", patientUniqueId);
      createdContext.saveFields(tag, "CreatedContextUid", "Created");

      tag.setAttributeValue("ActionTakenChoiceUid", actionTakenChoiceUid);
      actionTakenStaff.saveFields(tag, "staffId", "DtActionTaken");

      tag.setAttributeValue("CauseUid", causeUid);
      tag.setAttributeValue("CauseEntity", causeEntity);
      actionTakenRecordedBy.saveFields(tag, "ActionTakenRecordedByContextUid", "ActionTakenRecordedByContextDtValue");

      tag.setAttributeValue("EscalationReasonNoActionTaken", noActionReason);
      deletedStaff.saveFields(tag, "DeletedStaffUniqueId", "DeletedTime");

      // Written with setAttributeIfChanged against "", unlike the other attributes, which are
      // always set; readFrom defaults it to "" when absent.
      tag.setAttributeIfChanged("EscalationStepUid", escalationStepUid, "");
      tag.setAttributeValue("EscalationEntityForUid", escalationForUid);
      tag.setAttributeValue("EscalationEntityForEntity", escalationForEntity);
   }

   @Override
   public String getTagName() {
      return "Escalation";
   }

   @Override
   public void readFrom(XmlTag tag) {

      patientUniqueId = tag.getAttribute("PatientUniqueId");
      createdContext = new StaffDateValue();
      createdContext.loadFields(tag, "CreatedContextUid", "Created");

      actionTakenChoiceUid = tag.getAttribute("ActionTakenChoiceUid");
      actionTakenStaff = new StaffDateValue();
      actionTakenStaff.loadFields(tag, "staffId", "DtActionTaken");

      causeUid = tag.getAttribute("CauseUid");
      causeEntity = tag.getAttributeOr("CauseEntity", "");
      actionTakenRecordedBy = new StaffDateValue();
      actionTakenRecordedBy.loadFields(tag, "ActionTakenRecordedByContextUid", "ActionTakenRecordedByContextDtValue");

      noActionReason = tag.getAttributeOr("EscalationReasonNoActionTaken", "");
      deletedStaff = new StaffDateValue();
      deletedStaff.loadFields(tag, "DeletedStaffUniqueId", "DeletedTime");

      escalationStepUid = tag.getAttributeOr("EscalationStepUid", "");
      escalationForUid = tag.getAttributeOr("EscalationEntityForUid", "");
      escalationForEntity = tag.getAttributeOr("EscalationEntityForEntity", "");
   }

   @Override
   public int getOrder() {
      return 453;
   }

   @Override
   public int getTypeCode() {
      // This code is what loadEntities(75) uses in fillByPatient, refreshAll and findByUniqueId.
      return 75;
   }

   @Override
   public boolean isEnabled() {
      return PatientListFactory.isObsEnabledForPatients();
   }

   @Override
   public boolean isFilterActive() {
      return isEnabled();
   }

   @Override
   public boolean isNewRecord() {
      // True only while neither the action-taken nor the deleted value has a date; recording
      // either one turns it false.
      return !actionTakenStaff.hasDate() && !deletedStaff.hasDate();
   }

   @Override
   public boolean isSynced() {
      return false;
   }

   @Override
   public void onResult(ReferenceDataLinker linker) {
      // Registers both reference ids with the linker; either may be "" when unset.
      linker.addId(actionTakenChoiceUid);
      linker.addId(noActionReason);
   }
   
   /**
    * Returns a map from patient id to that patient's escalations, sorted by created date. The
    * argument is passed to Task.matchesFilter as the filter text, while the keys come from each
    * escalation's own patient id.
    */
   public static KeyValueMap collectByPatient(String patientId) {
      KeyValueMap map = new KeyValueMap();
      fillByPatient(patientId, map);
      return map;
   }

   private static void fillByPatient(String patientId, KeyValueMap map) {
      DataList escalations = EntityDatabase.getInstance().loadEntities(75);
      // Grouping the tasks once turns each escalation's lookup into a single map get instead of a
      // scan of all tasks.
      KeyValueMap tasksByEscalationId = buildTaskMap();

      for (int i = 0; i < escalations.size(); ++i) {
         Escalation esc = (Escalation)escalations.get(i);
         // The lookup gives null when no task links to this escalation. pickSingleTask treats that
         // as zero tasks, logs it and returns null, so the escalation is left out.
         DataList tasksForEscalation = (DataList)tasksByEscalationId.get(esc.getUniqueId());
         Task task = esc.pickSingleTask(tasksForEscalation);
         if (task != null) {
            Escalation.addIfVisible(map, esc, task, patientId);
         }
      }

      Escalation.sortValues(map);
   }

   /**
    * Groups every type 317 task by its escalation link through EscalationTaskKey; callers cast
    * each value to DataList.
    */
   public static KeyValueMap buildTaskMap() {
      DataList tasks = Task.getTasksOfType(317L);
      return KeyValueMap.groupBy(tasks, new EscalationTaskKey());
   }

   /**
    * The escalation tasks grouped by escalation unique id, as buildTaskMap.
    */
   public static KeyValueMap getEscalationsByUid() {
      return buildTaskMap();
   }

   /**
    * The escalations of the list that are still current, as filterActive.
    */
   public static DataList current(DataList escalations) {
      return filterActive(escalations);
   }

   /**
    * Returns a two-element list: first the map built with the "All" task filter, then the "Only
    * me" map, each from patient id to escalations sorted by created date. A failed refresh still
    * returns both maps, after showing the error.
    */
   public static DataList getLocationName() {
      KeyValueMap all = new KeyValueMap();
      KeyValueMap me = new KeyValueMap();
      if (!refreshAll(all, me)) {
         Messages.showError("Unable to update, check you are online.");
      }

      return DataList.listOf(all, me);
   }

   /**
    * Returns false when patient details or scoring could not be refreshed.
    */
   private static boolean refreshAll(KeyValueMap all, KeyValueMap me) {
      DataList escalations = EntityDatabase.getInstance().loadEntities(75);
      // The lists are still filled when validation fails; the result is only reported back.
      boolean valid = validateAll(escalations);

      KeyValueMap tasksByEscalationId = buildTaskMap();
      for (int i = 0; i < escalations.size(); ++i) {
         Escalation esc = (Escalation)escalations.get(i);
         DataList tasksForEscalation = (DataList)tasksByEscalationId.get(esc.getUniqueId());
         Task task = esc.pickSingleTask(tasksForEscalation);
         // Stores the pick, even null, so later getTask calls reuse a found task without another
         // query.
         esc.task = task;
         if (task != null) {
            // Each escalation is checked against both filters independently and may appear in both
            // maps.
            Escalation.addIfVisible(all, esc, task, "All");
            Escalation.addIfVisible(me, esc, task, "Only me");
         }
      }

      sortValues(all);
      sortValues(me);
      
      return valid;
   }

   /**
    * Details are refreshed first, and if that fails the scoring request is never sent. Returns
    * true only when both steps succeed.
    */
   public static boolean validateAll(DataList escalations) {
      if (!PatientDetailsCache.refreshDetails((Collection) escalations)) {
         return false;
      }

      if (!performScoring(escalations)) {
         return false;
      }      
   
      return true;
   }

   /**
    * Drops the escalation when its task does not match taskFilter. Otherwise it is appended to the
    * list under its patient id, keeping insertion order until sortValues runs.
    */
   private static void addIfVisible(KeyValueMap map, Escalation esc, Task task, String taskFilter) {
      if (!task.matchesFilter(taskFilter, null)) {
         return;
      }

      String patientId = esc.getPatientUniqueId();
      map.addToList(patientId, esc);
   }

   /**
    * Sorts each value list in place by created date through sortKey; the order of the keys is
    * untouched.
    */
   private static void sortValues(KeyValueMap map) {
      DataList keys = map.keyList();
      int iMax = keys.size();
      for (int i = 0; i < iMax; ++i) {
         String key = (String)keys.get(i);
         DataList list = (DataList)map.get(key);
         list.sortBy(sortKey);
      }
   }

   public String getScoringGroupLabel() {
      if (scoringValue.isNoResult()) {
         return "-";
      }

      return scoringValue.getText();
   }

   /**
    * Three cases. A task-derived score shows the scoring group name, and no cause entity shows the
    * translated "Manual escalation". A cause entity also shows the scoring group name, which stays
    * "Unknown" when loadCauseFromMap found no perform or group.
    */
   public String getEscalationLabel() {
      if (causedByTask) {
         return scoringGroupName;
      }

      if (causeEntity.isEmpty()) {
         return TranslationCalls.translate("Manual escalation");
      }

      return scoringGroupName;
   }

   // Fetches the scoring group performs that caused the escalations and applies them.
   private static boolean performScoring(DataList escalations) {
      DataList list = filterWithCause(escalations);
      if (list.isEmpty()) {
         return true;
      }

      DataList uids = collectCausedBy(list, "ScoringGroupPerform");

      DataList patientIds = collectUniqueIds(list);

      ScoringGroupPerformsRequest request = new ScoringGroupPerformsRequest(uids, patientIds);
      ServerCallResult result = ApiRequests.sendRequest(request);
      if (!result.isSuccess()) {
         return false;
      }

      ScoringGroupPerformsReply reply = (ScoringGroupPerformsReply)result.getPayload();
      // applyScoring filters the list again, which leaves an already filtered list unchanged.
      applyScoring(list, reply.getPerforms());
      return true;
   }

   /**
    * Indexes the performs by unique id, and each escalation with a cause looks up its causeUid. An
    * escalation whose perform is not among them keeps its current score fields and is logged.
    */
   public static void applyScoring(DataList escalations, DataList performs) {
      DataList list = filterWithCause(escalations);
      if (list.isEmpty()) {
         return;
      }

      KeyValueMap map = UniqueEntity.indexByUniqueId(performs);
      int iMax = list.size();
      for (int i = 0; i < iMax; ++i) {
         Escalation esc = (Escalation)list.get(i);
         esc.loadCauseFromMap(map);
      }
   }

   /**
    * Keeps escalations with a nonblank cause entity, in their original order, in a new list.
    */
   public static DataList filterWithCause(DataList escalations) {
      DataList list = new DataList();
      int iMax = escalations.size();
      for (int i = 0; i < iMax; ++i) {
         Escalation esc = (Escalation)escalations.get(i);
         String causeEntity = esc.getCauseEntity();
         if (StringUtils.isBlank(causeEntity)) {
            continue;
         }

         list.add(esc);
      }

      return list;
   }

   /**
    * Map values must be ScoringGroupPerform instances because of the cast. causedByTask and the
    * score are set before the scoring group is checked, so a perform without a group updates the
    * score but leaves the name and colour as they were.
    */
   private void loadCauseFromMap(KeyValueMap map) {
      ScoringGroupPerform cause = (ScoringGroupPerform)map.get(causeUid);
      if (cause == null) {
         DiagnosticLog.logWithHeader("Couldn't find scoringGroupPerform [" + causeUid + "] for escalation [" + getUniqueId() + "].");
         return;
      }
      
      causedByTask = false;

      scoringValue = cause.getScoreRecord();
      
      ActionState scoringGroup = cause.getScoringGroup();
      if (scoringGroup == null) {
         String scoringGroupId = cause.getScoringGroupId(); 
         DiagnosticLog.logWithHeader("Couldn't find scoringGroup ["
                                     + scoringGroupId
                                     + "] for scoringGroupPerform [" + causeUid + "].");
         return;
      }
      
      scoringGroupName = scoringGroup.getLabel();
      int colour = scoringValue.getColour();
      scoringDisplay = new Colours(colour);
   }

   
   /**
    * Each escalation may run its own task query through getTask when none is cached.
    */
   public static void refreshTasks(DataList escalations) {
      for (int i = 0; i < escalations.size(); ++i) {
         Escalation esc = (Escalation)escalations.get(i);
         esc.refreshFromTask();
      }
   }
   
   /**
    * Applies only to escalations without a cause entity whose task reports a scoring result;
    * otherwise nothing changes. The score and causedByTask are set before the scoring group
    * lookup, so an unknown group id updates the score, keeps the old name and colour, and is
    * logged.
    */
   public void refreshFromTask() {
      if (!StringUtils.isBlank(causeEntity)) {
         return;
      }
      
      Task task = getTask();
      if (task == null) {
         return;
      }
      
      Score score = task.getScoringGroupResult();
      if (score == null) {
         return;
      }
      
      causedByTask = true;
      
      scoringValue = score;

      String scoringGroupId = task.getLinkedScoringGroup();
      ScoringGroup scoringGroup = ScoringGroup.getById(scoringGroupId);
      if (scoringGroup != null) {
         scoringGroupName = scoringGroup.getName();
         int colour = score.getColour();
         scoringDisplay = new Colours(colour);
         
      } else {
         DiagnosticLog.logWithHeader("Couldn't find scoringGroup ["
                                     + scoringGroupId
                                     + "] for task [" + task.getUniqueId() + "].");
      }
   }

   /**
    * Collects cause uids, skipping escalations without a cause. A nonempty entity acts as a
    * filter: with entity "ScoringGroupPerform", an escalation caused by another entity is logged
    * as an error and skipped. An empty entity accepts every cause.
    */
   private static DataList collectCausedBy(DataList escalations, String entity) {
      DataList uids = new DataList();

      int iMax = escalations.size();
      for (int i = 0; i < iMax; ++i) {
         Escalation esc = (Escalation)escalations.get(i);
         String causeEntity = esc.getCauseEntity();
         if (causeEntity.isEmpty()) {
            continue;
         }

         if (!entity.isEmpty() && !entity.equals(causeEntity)) {
            DiagnosticLog.logErrorMessage(
                   "Trying to get causedByUid for " + entity + " on an escalation ["
                   + esc.getUniqueId() + "] that was not caused by a " + entity + ". "
                   + "Escalation actually caused by [" + causeEntity + "].");
            continue;
         }

         uids.add(esc.getCauseUid());
      }

      return uids;
   }

   /**
    * Collects the patient unique id of each escalation in list order, so a patient with two
    * escalations appears twice.
    */
   private static DataList collectUniqueIds(DataList escalations) {
      DataList uids = new DataList();
      for (int i = 0; i < escalations.size(); ++i) {
         Escalation esc = (Escalation)escalations.get(i);
         uids.add(esc.getPatientUniqueId());
      }

      return uids;
   }

   /**
    * Shared comparator that orders escalations by their created date.
    */
   public static final FieldComparator sortKey = new EscalationSortKey();

   /**
    * Returns the cached task when set. Otherwise it loads all type 317 tasks, keeps this
    * patient's, keeps those whose escalation link equals this unique id, then picks one and caches
    * it. A null pick is cached as null, so the next call queries again.
    */
   public Task getTask() {
      if (task != null) {
         return task;
      }

      DataList tasks = Task.getTasksOfType(317L);
      tasks = Task.tasksForPatient(tasks, getPatientUniqueId());
      tasks = filterByEscalation(tasks);

      task = pickSingleTask(tasks);
      return task;
   }

   public void setTask(Task task) {
      this.task = task;
   }

   /**
    * A null or empty list is logged and returns null. More than one task is logged and dumped, and
    * getSingle then decides the result.
    */
   public Task pickSingleTask(DataList tasks) {
      int numTasks = DataList.sizeSafe(tasks);
      if (numTasks == 0) {
         String uid = getUniqueId();
         DiagnosticLog.logWithHeader("Couldn't find any escalation tasks for escalation " + uid);
         return null;
      }

      if (numTasks > 1) {
         String uid = getUniqueId();
         DiagnosticLog.logWithHeader("Found more than one escalation task for escalation " + uid);
         DataList.dump(tasks);
      }

      return (Task)tasks.getSingle();
   }

   /**
    * Keeps tasks whose escalation link equals this escalation's unique id exactly; tasks with a
    * null link are skipped.
    */
   private DataList filterByEscalation(DataList tasks) {
      DataList list = new DataList();
      int iMax = tasks.size();
      for (int i = 0; i < iMax; ++i) {
         Task task = (Task)tasks.get(i);
         String escLink = task.getEscalationLink();
         if (escLink == null) {
            continue;
         }

         if (escLink.equals(getUniqueId())) {
            list.add(task);
         }
      }

      return list;
   }

   /**
    * Despite the local name, returns PatientDetails objects from getAccess. Each patient appears once, in
    * the order of its first escalation by created date.
    */
   public static DataList collectSortedEscalations(KeyValueMap map) {

      DataList uids = new DataList();
      DataList escalations = DataList.flatten(map.valueList());
      // Sorting the flattened list, rather than relying on each key's own list, is what orders
      // patients across different keys.
      escalations.sortBy(Escalation.sortKey);

      int iMax = escalations.size();
      for (int i = 0; i < iMax; ++i) {
         Escalation esc = (Escalation)escalations.get(i);
         uids.addIfAbsent(esc.getAccess());
      }

      return uids;
   }

   /**
    * The parameter is a patient id: returns every loaded escalation whose patient unique id equals
    * it, in load order and unsorted.
    */
   public static DataList findByUniqueId(String patientId) {

      DataList escalations = EntityDatabase.getInstance().loadEntities(75);

      DataList retEscalations = new DataList();
      for (int i = 0; i < escalations.size(); i++) {
         Escalation esc = (Escalation)escalations.get(i);
         if (esc.getPatientUniqueId().equals(patientId)) {
            retEscalations.add(esc);
         }
      }
      return retEscalations;
   }

   /**
    * Stores the cause's unique id and tag name; collectCausedBy later compares that tag name with
    * "ScoringGroupPerform". A null cause clears both, so the escalation counts as having no cause.
    */
   public void setCause(UniqueEntity cause) {
      if (cause != null) {
         causeUid = cause.getUniqueId();
         causeEntity = cause.getTagName();
      } else {
         causeUid = "";
         causeEntity = "";
      }
   }

   @Override
   public String getPatientUniqueId() {
      return patientUniqueId;
   }

   public void setPatientUniqueId(String patientUniqueId) {
      this.patientUniqueId = patientUniqueId;
   }

   public String getActionTakenChoiceUid() {
      return actionTakenChoiceUid;
   }

   public void setActionTakenChoiceUid(String actionTakenChoiceUid) {
      this.actionTakenChoiceUid = actionTakenChoiceUid;
   }

   /**
    * Returns the created date, the value EscalationSortKey sorts on and getOutcomeLabel formats.
    */
   public FuzzyDate getOutcome() {
      return createdContext.getDate();
   }

   /**
    * Sets the date on the current createdContext object instead of replacing it.
    */
   public void setOutcome(FuzzyDate outcome) {
      createdContext.setDate(outcome);
   }

   public StaffDateValue getCreatedContext() {
      return createdContext;
   }

   public void setCreatedContext(StaffDateValue createdContext) {
      this.createdContext = createdContext;
   }

   public String getCauseUid() {
      return causeUid;
   }

   public void setCauseUid(String causeUid) {
      this.causeUid = causeUid;
   }

   public String getCauseEntity() {
      return causeEntity;
   }

   public void setCauseEntity(String causeEntity) {
      this.causeEntity = causeEntity;
   }

   public StaffDateValue getActionTakenRecordedBy() {
      return actionTakenRecordedBy;
   }

   public void setActionTakenRecordedBy(StaffDateValue actionTakenRecordedBy) {
      this.actionTakenRecordedBy = actionTakenRecordedBy;
   }

   public String getScoringGroupName() {
      return scoringGroupName;
   }

   public void setScoringGroupName(String scoringGroupName) {
      this.scoringGroupName = scoringGroupName;
   }

   public StaffDateValue getActionTakenStaff() {
      return actionTakenStaff;
   }

   public void setActionTakenStaff(StaffDateValue actionTakenStaff) {

      this.actionTakenStaff = actionTakenStaff;
   }

   public String getNoActionReason() {
      return noActionReason;
   }

   public void setNoActionReason(String noActionReason) {
      this.noActionReason = noActionReason;
   }

   public StaffDateValue getDeletedStaff() {
      return deletedStaff;
   }

   public void setDeletedStaff(StaffDateValue deletedStaff) {
      this.deletedStaff = deletedStaff;
   }

   public String getEscalationStepUid() {
      return escalationStepUid;
   }

   public void setEscalationStepUid(String escalationStepUid) {
      this.escalationStepUid = escalationStepUid;
   }

   public Colours getScoringDisplay() {
      return scoringDisplay;
   }

   public void setScoringDisplay(Colours scoringDisplay) {
      this.scoringDisplay = scoringDisplay;
   }

   public String getEscalationForUid() {
      return escalationForUid;
   }

   public void setEscalationForUid(String escalationForUid) {
      this.escalationForUid = escalationForUid;
   }

   public String getEscalationForEntity() {
      return escalationForEntity;
   }

   public void setEscalationForEntity(String escalationForEntity) {
      this.escalationForEntity = escalationForEntity;
   }

   /**
    * Keeps only escalations where neither the action-taken value nor the deleted value has a date,
    * because each is...Empty method returns true when its date is set. For example, an escalation
    * with an action-taken date is dropped, while one with both values undated is kept. Returns a
    * new list.
    */
   public static DataList filterActive(DataList escalations) {
      DataList list = new DataList();
      for (int i = 0; i < escalations.size(); ++i) {
         Escalation esc = (Escalation)escalations.get(i);
         if (esc.isActionTakenStaffEmpty() || esc.isDeletedStaffEmpty()) {
            continue;
         }

         list.add(esc);
      }

      return list;
   }

   /**
    * True when the action-taken value has a date.
    */
   public boolean isActionTakenStaffEmpty() {
      return this.actionTakenStaff.hasDate();
   }

   /**
    * True when the deleted value has a date.
    */
   public boolean isDeletedStaffEmpty() {
      return this.deletedStaff.hasDate();
   }

   @Override
   public int getTypeId() {
      return TYPE_ID;
   }

   @Override
   public UniqueEntity newInstance() {
      return new Escalation();
   }

   /**
    * Returns the first task in the list that isEscalationTask accepts, or null with a debug log.
    * Unlike getTask, it matches through the ExtraDetails attribute rather than getEscalationLink
    * and leaves the cache alone.
    */
   public Task findTaskFor(DataList tasks) {
      for (int i = 0; i < tasks.size(); i++) {
         Task t = (Task)tasks.get(i);
         if (isEscalationTask(t)) {
            return t;
         }
      }

      Log.debug("Failed to find task for Escalation " + getUniqueId());
      return null;
   }

   /**
    * Accepts a task only when it is type 317 and has an ExtraDetails tag named "ExtraDetails"
    * whose link attribute is nonblank and equals this unique id. Each failure after the type check
    * is logged.
    */
   private boolean isEscalationTask(Task t) {
      if (t.getTemplateCode() != 317L) {
         return false;
      }

      XmlTag details = t.getExtraDetails();
      if (details == null) {
         Log.debug("No ExtraDetails for Task " + t.getUniqueId());
         return false;
      }

      String name = details.getTagName();
      if (StringUtils.isBlank(name) || !(name.equals("ExtraDetails"))) {
         Log.debug("Unexpected ExtraDetails " + details);
         return false;
      }

      String link = details.getAttribute("TaskLinkedEscaltion");
      if (StringUtils.isBlank(link)) {
         Log.debug("Unexpected ExtraDetails " + details);
         return false;
      }

      return link.equals(getUniqueId());
   }

   /**
    * Calls removeAll on the escalation and task lists the patient returns, removing the items that
    * UniqueEntity.filterNotClean returns for each list.
    */
   public static void clearLinkedItems(Patient cachedPatient) {
      DataList escalations = cachedPatient.getEscalationsList();
      DataList clean = UniqueEntity.filterNotClean(escalations);
      escalations.removeAll(clean);

      DataList tasks = cachedPatient.getTasksList();
      clean = UniqueEntity.filterNotClean(tasks);
      tasks.removeAll(clean);
   }

   public String getOutcomeLabel() {
      FuzzyDate when = getOutcome();
      return when.toRelativeString();
   }

   /**
    * Returns the creator name of the task's latest update, or "" when there is no task or the task
    * has no updates; the latter case is logged.
    */
   public String getLatestUpdate() {
      String ret = "";
      Task task = getTask();
      if (task != null) {
         TaskUpdate update = task.getLatestUpdate();
         if (update != null) {
            ret = update.getCreatorName(task);
         } else {
            String str = task.getUniqueId();
            Log.debug("No updates for task ID [" + str + "]");
         }
      }

      return ret;
   }

   /**
    * Three results: "" without a task, "Not started" when the start date is null or special, and
    * otherwise "Started " followed by the relative start date.
    */
   public String getStartedText() {
      String ret = "Not started";

      Task task = getTask();
      if (task == null) {
         return "";
      }

      FuzzyDate when = task.getDtStart();
      if (when != null && !(when.isSpecialDate())) {
         ret = "Started " + when.toRelativeString();
      }

      return ret;
   }

   public PatientDetails getAccess() {
      return access;
   }

   /**
    * Unsaved escalations get a warning and no screen. The cached task is cleared before the screen
    * opens, so the next getTask queries again and sees changes made there.
    */
   public void updateTask() {
      if (getInsertMode()) {
         Messages.showWarning("You are unabled to update the task associated with this escalation as it hasn't been saved yet.");
         return;
      }

      Task task = getTask();
      if (task == null) {
         Messages.showError("There is no task associated with this escalation. It may not have been saved yet.");
         return;
      }

      this.task = null;
      EscalationTaskScreen.showTask(task);
   }

   /**
    * The posted texts must match onMenuAction exactly. "Update Task" always appears and "End" only
    * with a task. A single subscription item appears only when the feature is enabled and a task
    * exists, chosen by whether a subscription already exists.
    */
   public void buildMenu(MessagePoster m) {
      m.postText("Update Task");
      if (getTask() != null) {
         m.postText("End");
      }

      if (Session2.isFeatureEnabled("UseTaskNotificationEntity") && getTask() != null) {
         if (TaskSubscriptions.findSubscription(getTask()) == null) {
            m.postText("Subscribe to Updates");
         } else {
            m.postText("Unsubscribe from Updates");
         }
      }
   }

   /**
    * Text that matches none of the menu items is logged and ignored.
    */
   public void onMenuAction(String txt) {
      if (txt.equals("Update Task")) {
         updateTask();
      } else if (txt.equals("End")) {
         endEscalation();
      } else if (txt.equals("Subscribe to Updates")) {
         TaskSubscriptions.subscribe(getTask());
      } else if (txt.equals("Unsubscribe from Updates")) {
         TaskSubscriptions.unsubscribe(getTask());
      } else {
         Log.debug("Unexpected action: " + txt);
      }
   }

   /**
    * Records the outcome, then returns to the home screen whatever Boolean the callback receives.
    */
   private void endEscalation() {
      recordOutcome(new Callback() {
         @Override
         public void accept(Object origin) {
            onResult((Boolean)origin);
         }
         
         public void onResult(Boolean result){
            ScreenNavigator.returnToHome();
         }
      }); 
   }
   
   /**
    * Permission is checked first. Without a home screen patient, the patient's data is retrieved
    * before the outcome screen opens, and the two runnables passed to confirmEnd call
    * finishPatient with true and false respectively. With a home screen patient, the screen opens
    * at once and its first runnable reloads the patient.
    */
   public void recordOutcome(final Callback outcomeCallback) {
      if (!ObservationUtil.canEscalate(this)) {
         Messages.showWarning("You are not permitted to record outcomes for escalations. A system administrator can allow you to do this using the eObs page in Organisation Preferences on CareDesk.");
         return;
      }

      if (PatientCache.getHomeScreenPatient() == null) {
         PatientCache.retrieveForPxData(patientUniqueId, new Runnable() {
            @Override
            public void run() {
               EscalationOutcomeScreen.confirmEnd(Escalation.this, new Runnable() {
                  @Override
                  public void run() {
                     finishPatient(true, outcomeCallback);
                  }
               }, new Runnable() {
                  @Override
                  public void run() {
                     finishPatient(false, outcomeCallback);
                  }
               });
            }
         });

      } else {
         EscalationOutcomeScreen.confirmEnd(this, new Runnable() {
            @Override
            public void run() {
               ObservationUtil.reloadPatient(true);
            }
         }, null);
      }
   }

   /**
    * Runs leavePatientContext with the flag as background work whose produce returns that same
    * flag as a Boolean. outcomeCallback is given to runInBackground, and endEscalation's callback
    * casts what it receives to Boolean.
    */
   private static void finishPatient(final boolean isPatientInContext, final Callback outcomeCallback) {
      Producer worker = new Producer() {
         public Boolean applyCountersign() {
            ObservationUtil.leavePatientContext(isPatientInContext);
            return isPatientInContext;
         }

         @Override
         public Object produce() {
            return applyCountersign();
         }
      };
      
      BackgroundTasks.runInBackground(worker, outcomeCallback, "Finish patient from escalation");
   }

   /**
    * True when the staff member's role code is in the ObsRolesRequireCountersigning setting list,
    * or when any of their teams is in ObsTeamsRequireCountersigning. The role check runs first and
    * returns early.
    */
   public static boolean requiresCountersigning() {
      DataList roles = Session2.getSettingList("ObsRolesRequireCountersigning");
      StaffRole staff = Session2.getStaffMember();

      if (roles.contains(staff.getRoleCode())) {
         return true;
      }

      DataList teams = Session2.getSettingList("ObsTeamsRequireCountersigning");
      DataList staffTeams = Team.getTeamsForStaff(staff.getUniqueId());
      if (teams.containsAny(staffTeams)) {
         return true;
      }

      return false;
   }

   /**
    * Combines staff holding a configured countersign role with the obs countersign teams, merged
    * through addOrReplaceAll.
    */
   public static DataList getCountersigningRoles() {
      DataList ret = StaffRole.getStaffWithRoles(Session2.getSettingList("ObsRolesCanCountersign"));
      ret.addOrReplaceAll(Team.getObsCountersignTeams());
      return ret;
   }

   /**
    * True only when every step status of the task equals 2; an empty status list also returns
    * true.
    */
   public boolean allTasksCountersigned() {
      DataList statuses = EscalationStepStatus.getStatusesForStep(getTask());
      for (int i = 0; i < statuses.size(); ++i) {
         EscalationStepStatus status = (EscalationStepStatus)statuses.get(i);
         if (status.getStepStatus() != 2) {
            return false;
         }
      }

      return true;
   }
}
