/*
 * Holds one update in a task's history: the message, the sending and receiving organisations, the
 * staff, group or team it is assigned to, status, deadline, attachments and a notification list.
 * writeTo and readFrom round-trip it through an "Update" XML tag, with TaskUpdateAttachment
 * records nested as children. Staff and organisation references are stored as prefixed ids
 * ("StaffMember_" and "ODS_ORG_"), and the static helpers build them while registering reference
 * data or task descriptions; the ...Id getters strip the prefixes again. Display methods resolve
 * names through the parent Task. The has...Change methods compare this update with the one before
 * it in the task's update list, and getSummary turns those results into text.
 */
package app.clinical;

public class TaskUpdate extends UniqueEntity {
  /**
   * Shown when no sender or creator is recorded; getSenderName and getCreatorName translate it,
   * but getCreatorStaffName returns it as it stands.
   */
  private static final String DEFAULT_SENDER_NAME = "SystmOne (Automatic)";

  private String uniqueId = null; // contains the task message
  private FuzzyDate recorded = null;
  /**
   * Both org fields hold "ODS_ORG_"-prefixed ids, as registerOrg builds them.
   */
  private String senderOrg = null;
  private String recipientOrg = null;
  private String staffAssigned = null; // references a staff member
  private String groupAssigned = null; // references a group of staff
  private FuzzyDate deadline = null;
  /**
   * Holds a "StaffMember_"-prefixed id, like staffAssigned, as setRecipientByStaff builds it.
   */
  private String staffCreated = null;

  private String taskStatus = null;
  
  /**
   * Holds TaskUpdateAttachment objects; readFrom replaces the list rather than appending to it.
   */
  private DataList attachments = new DataList();

  private boolean returnToPreviousRecipient = false;
  /**
   * isAssignedToCurrentTeam removes any "Team_" text from this value before matching it against
   * session team ids.
   */
  private String recipientTeam = null;
  /**
   * Staff ids written as child values under StaffIdsToNotify; setNotification sets this list
   * together with notificationMessage.
   */
  private DataList staffIdsToNotify = new DataList();
  private String notificationMessage = "";
  
  @Override
  public void writeTo(XmlTag record, boolean includeHeader) {
    record.setValueRaw(uniqueId);
    record.setDateTimeAttribute("Recorded", recorded);
    record.setAttributeIfNotNull("SenderOrg", senderOrg);
    record.setAttributeIfNotNull("RecipientOrg", recipientOrg);
    record.setAttributeIfNotNull("StaffAssigned", staffAssigned);
    record.setAttributeIfNotBlank("GroupAssigned", groupAssigned);
    record.setDateTimeIfNotNull("DtDeadline", deadline);
    record.setAttributeIfNotNull("StaffCreated", staffCreated);
    record.setAttributeIfNotNull("TaskStatus", taskStatus);
    
    // Each attachment becomes a child record; readFrom looks for these under "UpdateAttachment",
    // the tag name TaskUpdateAttachment reports.
    for (int i = 0, count = attachments.size(); i < count; i++) {
      TaskUpdateAttachment attachment = (TaskUpdateAttachment)attachments.get(i);
      record.addChild(attachment.toRecord(includeHeader));
    }

    record.setYesIfTrue("ReturnToPreviousRecipient", returnToPreviousRecipient);
    record.setAttributeIfNotNull("RecipientTeam", recipientTeam);
    
    record.setChildValues("StaffIdsToNotify", staffIdsToNotify);
    record.setAttribute("NotificationMessage", notificationMessage);
  }

  @Override
  public void readFrom(XmlTag record) {
    // Reads back every field writeTo fills, so a fresh read replaces all earlier state, including
    // the attachment list.
    uniqueId = record.getValueRaw();
    recorded = record.getDateTimeAttribute("Recorded");
    senderOrg = record.getAttribute("SenderOrg");
    recipientOrg = record.getAttribute("RecipientOrg");
    staffAssigned = record.getAttribute("StaffAssigned");
    groupAssigned = record.getOptionalAttribute("GroupAssigned");
    deadline = record.getDateTimeAttribute("DtDeadline");
    staffCreated = record.getAttribute("StaffCreated");
    // Defaults to "" rather than null when the attribute is absent.
    taskStatus = record.getAttributeOrDefault("TaskStatus", "");

    // reset the list before loading the attachments
    attachments = new DataList();
    // Builds one new attachment per UpdateAttachment child, in document order.
    DataList attachmentTags = record.getChildren("UpdateAttachment");
    for (int i = 0, count = attachmentTags.size(); i < count; i++) {
      XmlTag attachmentTag = (XmlTag)attachmentTags.get(i);
      TaskUpdateAttachment attachment = new TaskUpdateAttachment();
      attachment.fromData(attachmentTag);
      attachments.add(attachment);
    }
    
    // Pairs with setYesIfTrue in writeTo, which writes the attribute only when the flag is true.
    returnToPreviousRecipient = record.isYes("ReturnToPreviousRecipient");
    recipientTeam = record.getOptionalAttribute("RecipientTeam");
    
    staffIdsToNotify = record.getChildValues("StaffIdsToNotify");
    notificationMessage = record.getAttributeOrDefault("NotificationMessage", "");
  }

  public String getMessage() {
    return uniqueId;
  }

  public void setMessage(String uniqueId) {
    this.uniqueId = uniqueId;
  }

  public FuzzyDate getRecorded() {
    return recorded;
  }

  public void setRecorded(FuzzyDate recorded) {
    this.recorded = recorded;
  }

  public String getSenderOrg() {
    return senderOrg;
  }

  public void setSenderOrg(String senderOrg) {
    this.senderOrg = senderOrg;
  }

  public String getRecipientOrg() {
    return recipientOrg;
  }

  public void setRecipientOrg(String recipientOrg) {
    this.recipientOrg = recipientOrg;
  }

  public String getGroupAssigned() {
    return groupAssigned;
  }
  
  public void setGroupAssigned(String groupAssigned) {
    UserGroupRecipient.warnIfGroupsDisabled(groupAssigned);
    this.groupAssigned = groupAssigned;
  }

  public FuzzyDate getDeadline() {
    return deadline;
  }

  public void setDeadline(FuzzyDate deadline) {
    this.deadline = deadline;
  }

  public String getStaffCreated() {
    return staffCreated;
  }

  public void setStaffCreated(String staffCreated) {
    this.staffCreated = staffCreated;
  }

  public String getStaffAssigned() {
    return staffAssigned;
  }

  public void setStaffAssigned(String staffAssigned) {
    this.staffAssigned = staffAssigned;
  }

  public String getTaskStatus() {
    return taskStatus;
  }

  public void setTaskStatus(String taskStatus) {
    this.taskStatus = taskStatus;
  }

  public boolean isReturnToPreviousRecipient() {
    return returnToPreviousRecipient;
  }

  public void setReturnToPreviousRecipient(boolean returnToPreviousRecipient) {
    this.returnToPreviousRecipient = returnToPreviousRecipient;
  }

  public String getRecipientTeam() {
    return recipientTeam;
  }

  public void setRecipientTeam(String recipientTeam) {
    this.recipientTeam = recipientTeam;
  }
  
  /**
   * Builds the prefixed form used for senderOrg and recipientOrg, e.g. "ABC" becomes
   * "ODS_ORG_ABC"; fromOdsOrgId and the ...OrgId getters undo it.
   */
  private static String toOdsOrgId(String odsId) {
    return "ODS_ORG_" + odsId;
  }

  /**
   * Gives the same form setRecipientByStaff stores, so isCurrentStaffMember can compare the stored
   * id with the session staff id.
   */
  private static String toStaffMemberId(String staffMemberId) {
    return "StaffMember_" + staffMemberId;
  }

  /**
   * Strips the prefix setRecipientByStaff adds, e.g. "StaffMember_123" gives "123", and returns an
   * empty string rather than null when nothing is recorded; getStaffAssignedId does the same for
   * the assignee.
   */
  public String getStaffCreatedId() {
    if (StringUtils.isNullOrEmpty(staffCreated)) {
      return "";
    }
    return StringUtils.replace(staffCreated, "StaffMember_", "");
  }

  public String getStaffAssignedId() {
    if (StringUtils.isNullOrEmpty(staffAssigned)) {
      return "";
    }
    return StringUtils.replace(staffAssigned, "StaffMember_", "");
  }
  
  public DataList getAttachments() {
    return attachments;
  }

  public boolean addAttachment(TaskUpdateAttachment attachment) {
    return attachments.add(attachment);
  }

  /**
   * True only when senderOrg equals the current user organisation's ODS id in prefixed form, e.g.
   * a current id of "ABC" matches "ODS_ORG_ABC"; isRecipientCurrentOrg applies the same test to
   * recipientOrg.
   */
  public boolean isSentByCurrentOrg() {
    if (StringUtils.isNullOrEmpty(senderOrg))
      return false;
    return toOdsOrgId(Session2.getCurrentUser().getOdsId()).equals(senderOrg);
  }

  public boolean isAssignedToCurrentStaff() {
    return isCurrentStaffMember(staffAssigned);
  }

  public boolean isCreatedByCurrentStaff() {
    return isCurrentStaffMember(staffCreated);
  }

  /**
   * Adds the "StaffMember_" prefix to the signed-in staff member's id and compares that with the
   * stored value; a null or empty stored value never matches.
   */
  private boolean isCurrentStaffMember(String staffAssignedId) {
    if (StringUtils.isNullOrEmpty(staffAssignedId))
      return false;
    return toStaffMemberId(Session2.getStaffMember().getUniqueIdValue()).equals(staffAssignedId);
  }
  
  /**
   * Checks run in order: groups disabled by setting, then no group assigned, then the session's
   * group membership.
   */
  public boolean isAssignedToCurrentGroup() {
    if (Session2.isSettingEnabled("DisableUserGroups")) {
      return false;
    }
   
    if (StringUtils.isNullOrEmpty(groupAssigned))
      return false;

    DataList userGroups = Session2.getSessionStore().getUserGroupIds();
    // When the session store holds no group list, any assigned group counts as the current user's.
    if (userGroups == null) {
      return true;
    }

    for (int i = 0, count = userGroups.size(); i < count; i++) {
      String retrievedId = (String)userGroups.get(i);
      if (retrievedId.equals(groupAssigned)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Removes "Team_" from recipientTeam before the lookup, e.g. "Team_42" is checked as "42"
   * against the session's team ids.
   */
  public boolean isAssignedToCurrentTeam() {
    if (StringUtils.isNullOrEmpty(recipientTeam))
      return false;
    
    DataList userTeams = Session2.getSessionStore().getTeamIds();
    return userTeams.contains(recipientTeam.replaceAll("Team_", ""));
  }
  
  public boolean isRecipientCurrentOrg() {
    if (StringUtils.isNullOrEmpty(recipientOrg)) {
      return false;
    }
    return toOdsOrgId(Session2.getCurrentUser().getOdsId()).equals(recipientOrg);
  }
  
  @Override
  public String getTagName() {
    return "Update";
  }

  /**
   * Resolves staffId to a StaffRole and stores it as assignee or creator through
   * setRecipientByStaff. If StaffRole.getById finds nothing, it falls back on the task's current
   * recipient. That is the recipient itself when it is a StaffRole with the same id, or the staff
   * linked to it when it is a Patient. If the staff is still unresolved, it logs, shows an error
   * message and leaves taskUpdate unchanged.
   */
  public static void setRecipientByStaffId(Task task, TaskUpdate taskUpdate, String staffId, 
      boolean isAssigned, boolean usePatientAsFallback)
  {
    StaffRole staff = StaffRole.getById(staffId);
    if (staff == null) {
      // fall back on the task's current recipient
      LabelSource recipient = task.getRecipient();
      String recipientId = recipient.getIdentifier();
      if (recipient instanceof StaffRole && recipientId.equals(staffId)) {
        staff = (StaffRole)recipient;
      } else if (recipient instanceof Patient) {
        staff = ((Patient)recipient).getStaffFromPatient();
      }
    }
    
    if (staff == null) {
      String taskUniqueId = task.getUniqueId();
      DiagnosticLog.logErrorMessage("No staff member found for staffId=" + staffId + ", taskUniqueId=" + taskUniqueId);
      Messages.showErrorMessage("There was an error setting the recipient on a task. " +
      		"Check in SystmOne that the task has been sent.");
      return;
    }

    setRecipientByStaff(task, taskUpdate, staff, isAssigned, usePatientAsFallback);
  }
  
  /**
   * Stores "StaffMember_" plus the staff id, as assignee when isAssigned is true and otherwise as
   * creator. The id is registered in ReferenceData against the staff's organisation ODS id only if
   * that entry does not exist yet. A null staff only logs.
   */
  public static void setRecipientByStaff(Task task, TaskUpdate taskUpdate, StaffRole staff, 
      boolean isAssigned, boolean usePatientAsFallback) 
  {
    if (staff == null) {
      DiagnosticLog.logErrorMessage("Null staffMember");
      return;
    }
    
    String staffId = staff.getUniqueIdValue();
    String uniqueId = "StaffMember_" + staffId;
    
    // register the staff id in the reference data if it is not there yet
    if (!ReferenceData.exists(uniqueId)) {
      // The staff's organisation must be non-null the first time this id is registered.
      String odsId = staff.getOrganisation().getOdsId();
      ReferenceData.saveEntry(uniqueId, odsId);
    }
    
    if (isAssigned) {
      taskUpdate.setStaffAssigned(uniqueId);
    } else {
      taskUpdate.setStaffCreated(uniqueId);
    }
  }
  
  /**
   * Saves orgName as the task's description for the prefixed id, then stores that id as sender;
   * setRecipientOrgFromName does the same for the recipient.
   */
  public void setSenderOrgFromName(Task task, String orgIdentifier, String orgName) {
    setSenderOrg(registerOrg(task, orgIdentifier, orgName));
  }
  
  // this needs to save the description in refdata and set the id on the update
  public void setRecipientOrgFromName(Task task, String orgIdentifier, String orgName) {
    setRecipientOrg(registerOrg(task, orgIdentifier, orgName));
  }
  
  /**
   * Returns "ODS_ORG_" plus the identifier after saving the name under that id through
   * task.saveDescription.
   */
  private String registerOrg(Task task, String senderOrg, String senderOrgName) {
    String refId = toOdsOrgId(senderOrg);
    task.saveDescription(refId, senderOrgName);
    return refId;
  }
  
  @Override
  public UniqueEntity newInstance() {
    return new TaskUpdate();
  }
  
  /**
   * With no sender recorded, offline mode shows the signed-in user's name and online mode the
   * translated default sender; otherwise the task formats the stored org id into text.
   * getCreatorName applies the same fallback to staffCreated.
   */
  public String getSenderName(Task parentTask) {
    if (StringUtils.isNullOrEmpty(senderOrg)) {
      if (Session2.isOfflineMode()) {
        return AppSession.getUserName();
      } else {
        return TranslationCalls.translate(DEFAULT_SENDER_NAME);
      }
    }
    return parentTask.formatText(senderOrg);
  }
  
  public String getRecipientName(Task parentTask) {
    return parentTask.formatText(recipientOrg);
  }

  /**
   * Takes the first value that is not null or empty, in this order: the task's formatting of the
   * assigned staff id, the raw group id, the team name from getTeamName, and finally the literal
   * "Unassigned".
   */
  public String getAssigneeName(Task parentTask) {
    String assignee = parentTask.formatText(staffAssigned);
    
    if (StringUtils.isNullOrEmpty(assignee)) {
      assignee = getGroupAssigned();
      
      if (StringUtils.isNullOrEmpty(assignee)) {
        assignee = getTeamName(parentTask);
        
        if (StringUtils.isNullOrEmpty(assignee)) {
          assignee = "Unassigned";
        }
      }
    }
    return assignee;
  }
  
  
  /**
   * Returns null when no team is set. A team found in the entity database gives its display name,
   * which may include " at " and an org name; otherwise the task formats "Team_" plus the id.
   */
  public String getTeamName(Task parentTask) {
    if (StringUtils.isBlank(recipientTeam)) {
      return null;
    }
    
    Team team = Team.getTeamById(recipientTeam);
    if (team != null) {
      return team.getDisplayName();
      
    }
    
    return parentTask.formatText("Team_" + recipientTeam);
  }
  
  public String getCreatorName(Task parentTask) {
    if (StringUtils.isNullOrEmpty(staffCreated)) {
      if (Session2.isOfflineMode()) {
        return AppSession.getUserName();
      } else {
        return TranslationCalls.translate(DEFAULT_SENDER_NAME);
      }
    }
    return parentTask.formatText(staffCreated);
  }

  /** Message needs stripping and parsing with html renderer */
  public String getNotes() {
    boolean stripHtml = !getInsertMode();
    String notesUnprocessed = HtmlRenderer.htmlToText(uniqueId, true, stripHtml);
    
    // remove the mobile notes if any
    DataList lines = StringUtils.split(notesUnprocessed, "\n");
    StringBuilder notes = new StringBuilder();
    for (int i = 0; i < lines.size(); i++) {
      String line = (String)lines.get(i);
      
      // Drops whole lines that start with this text, e.g. "Hello\nUploaded via mobile device on
      // ...\nThanks" becomes "Hello\nThanks"; the rebuilt text is trimmed, so no trailing newline
      // remains.
      if (StringUtils.startsWith(line, "Uploaded via mobile device on ")) {
        continue;
      }

      notes.append(line);
      notes.append("\n");
    }
    return notes.toString().trim();
  }

  /**
   * Creates one TaskUpdateAttachment per TrackedItem, taking the blob id from its label, the file
   * name from its id and the size from getTimestamp. Each attachment copies this update's current
   * sender and recipient orgs, so set those before calling. A null list does nothing.
   */
  public void addAttachments(Task task, DataList attachments, 
      Boolean attachToRecord, Boolean visibleOnline) 
  {
    if (attachments == null)
      return;

    for (int i = 0, count = attachments.size(); i < count; i++) {
      TrackedItem item = (TrackedItem)attachments.get(i);
      String blobId = item.getLabel();
      String filename = item.getId();

      TaskUpdateAttachment attachment = new TaskUpdateAttachment();
      attachment.assignNewUniqueId();
      attachment.setFileName(filename);
      attachment.setRecipientOrg(recipientOrg);
      attachment.setSenderOrg(senderOrg);
      attachment.setBlobId(blobId);
      
      // The filing flags are applied only when both are given; otherwise the attachment keeps its
      // defaults (filed to the record, not visible online). An error is logged only when filing is
      // asked about, the app is online and the template is not a shared code.
      if (attachToRecord != null && visibleOnline != null) {
        attachment.setAttachToRecord(attachToRecord.booleanValue());
        attachment.setVisibleOnline(visibleOnline.booleanValue());
      }
      else if(TaskConversationScreen.shouldAskFiling() && !(Session2.isOfflineMode()) 
          && !ItemCodes2.isSharedCodeLong(task.getTemplateCode())){
        DiagnosticLog.logErrorMessage("Null booleans for fileAttachmentToRecord or visibleInOnlineServices when attempting to"
            + " save a TaskUpdateAttachment. Will fall back on the default values (will be filed to the record but not made visible for" +
                " online services)");
      }
      attachment.setFileSize(item.getTimestamp());
      addAttachment(attachment);
    }
  }
  
  /**
   * Drops as many leading characters as "ODS_ORG_" has, e.g. "ODS_ORG_ABC" gives "ABC".
   */
  public static String fromOdsOrgId(String odsId) {
    return odsId.substring("ODS_ORG_".length());
  }

  /**
   * Builds up to three lines, joined by CRLF, for what changed against the previous update:
   * assignee, status and deadline. The first update in the task lists all three. Tasks with
   * template code 317 get an empty summary.
   */
  public String getSummary(Task parentTask) {
    if (parentTask.getTemplateCode() == 317L) {
      return "";
    }
    
    DataList details = new DataList();
    String assignee = getAssigneeName(parentTask);

    if (hasAssigneeChange(assignee, parentTask)) {
      details.add(TranslationCalls.translateWithContextAndArg
        ("Assigned to: {0}", 
         "person/team/unit that is the recipient for an eObs escalation task", 
         assignee));
    }
    
    if (hasStatusChange(parentTask)) {
      details.add(TranslationCalls.translateWithContextAndArg
        ("Status: {0}", 
         "Status of a task, e.g. Status: In Progress.", 
         TaskListCodec.localizeStatus(taskStatus)));
    }

    if (hasDeadlineChange(parentTask)) {
      String deadlineDisplay = 
        TranslationCalls.translateWithContext
          ("No deadline", "task that doesn't have a deadline / due-date set.");
       
      // A null or empty deadline keeps the translated "No deadline" text instead of a date.
      if (!FuzzyDate.isNullOrEmpty(deadline)) {
        deadlineDisplay = deadline.toDayMonthDisplay();
      }
      details.add(TranslationCalls.translateWithContextAndArg
                      ("Due: {0}", "deadline for a task", deadlineDisplay));
    }

    return DataList.join(details, "\r\n");
  }
  
  /**
   * Each has...Change method finds this update in the task's update list with indexOf and compares
   * it with the update just before it, so this update must be in that list.
   */
  public boolean hasDeadlineChange(Task parentTask) {
    DataList updates = parentTask.getUpdates();
    int ourIndex = updates.indexOf(this);
    // the first update always counts as a deadline change
    if (ourIndex == 0) {
      return true;
    }
    
    TaskUpdate previousUpdate = (TaskUpdate)updates.get(ourIndex - 1);
    // equalsNullSafe treats two null deadlines as equal, which counts as no change.
    return !ObjectContractTests.equalsNullSafe(previousUpdate.getDeadline(), deadline);
  }

  public boolean hasStatusChange(Task parentTask) {
    DataList updates = parentTask.getUpdates();
    int ourIndex = updates.indexOf(this);
    // the first update always counts as a status change
    if (ourIndex == 0) {
      return true;
    }
    
    TaskUpdate previousUpdate = (TaskUpdate)updates.get(ourIndex - 1);
    return !ObjectContractTests.equalsNullSafe(previousUpdate.getTaskStatus(), taskStatus);
  }
  
  /**
   * Compares display names, not ids, so updates assigned to different ids that format to the same
   * name count as unchanged. The task id is logged on every call.
   */
  public boolean hasAssigneeChange(String assignee, Task parentTask) {
    Log.info("Updating for task: " + parentTask.getUniqueId());
    
    DataList updates = parentTask.getUpdates();
    int ourIndex = updates.indexOf(this);
    // the first update always counts as an assignee change
    if (ourIndex == 0) {
      return true;
    }

    TaskUpdate previousUpdate = (TaskUpdate)updates.get(ourIndex - 1);
    return !assignee.equals(previousUpdate.getAssigneeName(parentTask));
  }
  
  
  /**
   * The caller supplies the previous update here, unlike the other has...Change methods; a null
   * previous update counts as a change, and the dates are compared with FuzzyDate.isSameAs.
   */
  public boolean hasRecordedChange(TaskUpdate prev) {
    if (prev == null) {
      return true;
    }
    FuzzyDate prevRecorded = prev.getRecorded();
    FuzzyDate currentRecorded = getRecorded();
    
    return !currentRecorded.isSameAs(prevRecorded);
  }

  /** Returns an empty string if not currently filled in */
  public String getRecipientOrgId() {
    if (StringUtils.isNullOrEmpty(recipientOrg)) {
      return "";
    }
    return StringUtils.replace(recipientOrg, "ODS_ORG_", "");
  }

  public StaffRole getCreatorStaff() {
    return StaffRole.getById(getStaffCreatedId());
  }

  public String getSenderOrgId() {
    if (StringUtils.isNullOrEmpty(senderOrg)) {
      return "";
    }
    return StringUtils.replace(senderOrg, "ODS_ORG_", "");
  }

  /**
   * Offline, an update has content only if its processed notes are not blank or it has
   * attachments.
   */
  public boolean hasContent() {
    // always counts as having content when not in offline mode
    if (!Session2.isOfflineMode()) {
      return true;
    }

    String notes = getNotes();
    DataList attachments = getAttachments();

    return ! (StringUtils.isBlank(notes) && DataList.isNullOrEmpty(attachments));
  }

  /**
   * Looks the creator up by staff id through StaffRole first, then among the task's own staff;
   * returns null when neither lookup finds them.
   */
  public String getCreatorTitle(Task parentTask) {
    StaffRole staff = getCreatorStaff();
    if (staff == null) {
      staff = parentTask.getStaffById(getStaffCreatedId());
    }
    if (staff != null) {
      return staff.getTitle();
    }
    return null;
  }

  /**
   * Chooses the recipient by precedence: assigned staff, then group, then team. A set group stops
   * the team check even when user groups are disabled. In that case the current user's
   * organisation is returned, as it is whenever a lookup finds nothing.
   */
  public LabelSource getRecipient() {
    LabelSource result = null;
    
    String staffId = getStaffAssignedId();
    String groupId = getGroupAssigned();
    String teamId = getRecipientTeam();
    Organisation org = Session2.getCurrentUser();
    
    if (!StringUtils.isBlank(staffId)) {
      result = StaffRole.findById(staffId);
    } else if (!StringUtils.isBlank(groupId)) {
      if (!Session2.isSettingEnabled("DisableUserGroups")) {
        result = new UserGroupRecipient(org, groupId);
      }
    } else if (!StringUtils.isBlank(teamId)) {
      result = Team.getTeamById(teamId);
    }
    
    if (result == null) {
      result = org;
    }
    
    return result;
  }
  
  /** Returns the other org involved in this task update (i.e. if the current org is the sender then
   * it will find and return the recipient org and vice-versa. */
  public Organisation getOtherOrg() {
    Organisation result = null;
    Organisation currentOrg = Session2.getCurrentUser();
    
    // The other org is resolved only in the patient app. Elsewhere, or when the current org is
    // neither sender nor recipient, the result stays null. Both org fields must be set here.
    if (currentOrg.isPatientApp()) {
      Patient patient = PatientCache.getBackgroundPatient();
      String currentOrgId = currentOrg.getOdsId();
      String senderOrgId = fromOdsOrgId(senderOrg);
      String recipientOrgId = fromOdsOrgId(recipientOrg);
      
      if (currentOrgId.equals(senderOrgId)) {
        result = patient.getOrganisationByOdsId(recipientOrgId);
      } else if (currentOrgId.equals(recipientOrgId)) {
        result = patient.getOrganisationByOdsId(senderOrgId);
      }
    }
    
    return result;
  }
  
  /**
   * The name of the staff member who created the update, as the task formats staff ids; the
   * default sender name when none is recorded.
   */
  public String getCreatorStaffName(Task parentTask) {
    // Unlike getCreatorName, a missing or unformattable creator gives the untranslated default
    // name.
    String name = parentTask.formatText(staffCreated);
    return StringUtils.isNullOrEmpty(name) ? DEFAULT_SENDER_NAME : name;
  }

  /** The update's message text (same as getMessage). */
  public String getText() {
    return getMessage();
  }

  /**
   * Like getText, these aliases return the raw stored message, not the processed text from
   * getNotes.
   */
  public String getDetail() {
    return getMessage();
  }

  public String getDescription() {
    return getMessage();
  }

  public String getMessageText() {
    return getMessage();
  }

  public String getUpdateText() {
    return getMessage();
  }

  public void setUpdateText(String message) {
    setMessage(message);
  }

  /** When the update was recorded (same as getRecorded). */
  public FuzzyDate getDate() {
    return getRecorded();
  }

  public FuzzyDate getLocationName() {
    return getRecorded();
  }

  public String getState() {
    return getTaskStatus();
  }

  /** True for an update the signed-in staff member created. */
  public boolean isOwn() {
    return isCreatedByCurrentStaff();
  }

  /**
   * False for a null key; otherwise the key must exactly match this entity's unique id.
   */
  public boolean matchesKey(String key) {
    return key != null && key.equals(getUniqueId());
  }

  /**
   * Replaces the stored notify list and message together; writeTo writes both.
   */
  public void setNotification(DataList sotaffIdsToNotify, String thisNotificationMessage) {
    staffIdsToNotify = sotaffIdsToNotify;
    notificationMessage = thisNotificationMessage;
  }
}
