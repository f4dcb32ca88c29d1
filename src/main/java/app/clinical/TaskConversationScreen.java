/*
 * Shows one task's conversation as a message list, with a reply composer at the bottom, or an
 * archived notice once the task is completed. A send goes through sendWithConflictCheck, which
 * compares the latest stored update with the recipient, deadline and status held here. It then
 * goes to saveTaskUpdate, which runs SaveTaskUpdateTask in the background and passes the result to
 * SaveCompleteHandler. Attachments take a longer path: checkAttachmentFiling decides the filing
 * flags, a picker returns files, and a selection handler fills the shared attachments list and
 * then calls sendWithConflictCheck. While resumed, the screen listens to the entity database and
 * swaps in newer copies of the task.
 */
package app.clinical;

public abstract class TaskConversationScreen extends MobileScreen implements ResultListener
{
  private ListWidget updatePanel = null;
  private MessageItemListAdapter sessionHelper = null;
  private TextInput textField = null;
  private ImagePanel attachButton = null;
  private TextView recipientLabel = null;

  /**
   * Package-visible because SaveTaskUpdateTask and onResults replace it with newer stored copies.
   */
  Task task = null;
  private LabelSource recipient = null;
  private FuzzyDate deadline = null;
  /**
   * Status sent with each update; the offline path of sendWithConflictCheck overwrites it with
   * another user's status.
   */
  String status = null;
  /**
   * Time the screen was built; an update by another user dated after it can trigger the conflict
   * prompt.
   */
  private FuzzyDate initialDeadline = FuzzyDate.now();

  /**
   * Filled by the selection handlers just before a send and set to null by resetAfterSave; null
   * means the update carries no attachments.
   */
  DataList attachments = null;
  /**
   * Bound to the text field through the UpdateText property.
   */
  private String updateText = "";
  /**
   * Set when this screen archives the task itself, which stops onResults warning that someone else
   * completed it.
   */
  boolean archived = false;

  public TaskConversationScreen(Task task, LabelSource recipient, FuzzyDate deadline, String status)
  {
    super();
    // Starts from the newest stored copy of the task when one exists.
    this.task = resolveLatestTask(task);
    this.recipient = recipient;
    this.deadline = deadline;
    this.status = status;
  }

  @Override
  public Toggleable createLayout()
  {
    // create conversation panel
    int count = 1;
    // The subclass header is optional. count is 1 without it and 2 with it, so the child chosen to
    // expand moves by one when the header sits before the list.
    Toggleable header = isReady();

    if (header != null)
    {
      count++;
    }

    BoxLayout2 layout = newFlexRow(Orientation.VERTICAL);

    layout.setChildSpacing(Spacing.SMALL);
    layout.setBottomPadding(Spacing.LARGE);
    layout.setExpandingChild(count);

    if (count > 1)
    {
      layout.setTopPadding(Spacing.MEDIUM);
    }

    if (header != null)
    {
      layout.add(header);
    }

    // sessionHelper is created here, and onResume calls refreshItems on it, so this layout must be
    // built before the screen resumes.
    sessionHelper = MessageItemListAdapter.create(this, task);
    updatePanel = newList(sessionHelper);
    updatePanel.setSelectable(false);
    // The list fills from the bottom, so the newest messages sit next to the composer.
    updatePanel.setStackFromEnd(true);
    layout.add(updatePanel);

    // Add the new-update area at the bottom or an archive label.
    if (task.isCompleted())
    {
      // Completed tasks get no composer, so textField and attachButton stay null on this screen.
      addArchivedNotice(layout);
    }

    else
    {
      addReplyComposer(layout);
    }

    return layout;
  }

  @Override
  public boolean isSavable(Toggleable action)
  {
    return true;
  }

  private void addArchivedNotice(BoxLayout2 layout)
  {
    BoxLayout2 panel = newFlexRow(Orientation.VERTICAL);
    panel.setExpandingChild(1);
    panel.setLeftPadding(Spacing.LARGE);
    panel.setRightPadding(Spacing.LARGE);
    panel.setTopPadding(Spacing.LARGE);
    panel.setBottomPadding(Spacing.LARGE);
    layout.add(panel);

    TaskUpdate latestUpdate = task.getLatestUpdate();
    // The latest update's date, read through getLocationName, is shown in local time.
    FuzzyDate updateDate = FuzzyDate.toLocal(latestUpdate.getLocationName());
    String completionDate = updateDate.toDateString();
    String archiveText = null;

    // A latest status other than Completed is treated as an archive by an organisation, named when
    // known. A Completed status names the current user, the creating staff member, or nobody when
    // no name is found.
    if (!latestUpdate.getTaskStatus().equals("Completed"))
    {
      Organisation org = latestUpdate.getOtherOrg();

      if (org != null)
      {
        archiveText = TranslationCalls.translateWithArg("This conversation was archived by {0}", org.getName());
      }

      else
      {
        archiveText = TranslationCalls.translate("This conversation was archived by the organisation");
      }
    }

    else // completed
    {
      if (latestUpdate.isCreatedByCurrentStaff())
      {
        archiveText = TranslationCalls.translateWithArg("This conversation was archived by you on {0}", completionDate);
      }

      else
      {
        String staffName = latestUpdate.getCreatorStaffName(task);

        if (staffName == null)
        {
          archiveText = TranslationCalls.translateWithArg("This conversation was archived on {0}", completionDate);
        }

        else
        {
          archiveText = TranslationCalls.translateWithArgs("This conversation was archived by {0} on {1}", staffName, completionDate);
        }
      }
    }

    TextView con = newLabel(archiveText, 0);
    con.setStyle(TextStyle.CAPTION_SUMMARY);
    panel.addAligned(con, Alignment.CENTRED);
  }

  private void addReplyComposer(BoxLayout2 layout)
  {
    BoxLayout2 panel = newFlexRow(Orientation.VERTICAL);
    panel.setTopPadding(Spacing.MEDIUM);
    panel.setChildSpacing(Spacing.MEDIUM);
    layout.add(panel);

    // Recipient and status band with a button to change the task details
    if (!Session2.isOfflineMode() && task.getTemplateCode() != 317L)
    {
      panel.add(newDivider());

      BoxLayout2 recipientsLayout = newFlexRow(Orientation.HORIZONTAL);
      recipientsLayout.setExpandingChild(1);

      // Recipient, status and deadline
      recipientLabel = newLabel("", 0);
      recipientLabel.setStyle(TextStyle.BODY_SMALL);
      // Fills the new label right away; onResume fills it again later.
      onStorageChanged();
      recipientsLayout.addAligned(recipientLabel, Alignment.CENTRED);

      ButtonView button = newButton(ButtonEmphasis.LOW_EMPHASIS, TranslationCalls.translate("Change Details"), "AmendTaskDetails");
      recipientsLayout.addAligned(button, Alignment.CENTRED);

      panel.add(recipientsLayout);
    }

    // new text
    BoxLayout2 compose = newFlexRow(Orientation.HORIZONTAL);
    compose.setExpandingChild(1);
    compose.setChildSpacing(Spacing.MEDIUM);
    panel.add(compose);

    textField = newTextField(true);
    // Updates are capped at 4000 characters.
    textField.setMaximumLength(4000);
    textField.setSourceProperty("UpdateText");
    compose.add(textField);

    attachButton = newImageIconSized(40, 40, "conversations_attach");
    attachButton.setTint(Colours.MID_GREY);
    // The action names Attach and Send come back through handleCustomButton.
    attachButton.setAction(this, "Attach");
    compose.addAligned(attachButton, Alignment.CENTRED);

    ImagePanel sendButton = newImageIconSized(40, 40, "conversations_send");
    sendButton.setTint(Colours.CRIMSON);
    sendButton.setAction(this, "Send");
    compose.addAligned(sendButton, Alignment.CENTRED);
  }

  private void onStorageChanged()
  {
    // Does nothing until the recipient band exists. The second translation argument is a note for
    // translators, and the due part is added only when a deadline is set.
    if (recipientLabel != null)
    {
      String recipient = getRecipient().getTitle();
      String status = TaskListCodec.localizeStatus(getStatus());
      String due = null;
      FuzzyDate dueDate = getDtDeadline();

      if (!FuzzyDate.isNull(dueDate))
      {
        due = TranslationCalls.translateWithContextAndArgs("For {0}\n{1}, due {2}", "For {task recipient name}. {status}, due {deadline}. E.g. 'For Sam Taylor. In Progress, due 21 April'", recipient, status, dueDate.toDayMonthDisplay());
      }

      else
      {
        due = TranslationCalls.translateWithContextAndArgs("For {0}\n{1}", "For {task recipient name}. {status}, e.g. 'For Sam Taylor. In Progress'", recipient, status);
      }

      recipientLabel.setText(due);
    }
  }

  /**
   * Subclasses return an optional header for the top of the layout, or null for none.
   */
  protected abstract Toggleable isReady();

  @Override
  public Colours getListState(Toggleable widget)
  {
    return Colours.OFF_WHITE;
  }

  @Override // from MobileScreen
  public void onResume()
  {
    super.onResume();

    // The read count is saved before reloading. The listeners are added on two channels and must
    // match the removals in onPause.
    task.saveReadCount();

    EntityDatabase.getInstance().addListener(this, 5);
    EntityDatabase.getInstance().addListener(this, 50);

    // The task may have changed while paused, so it is reloaded before the list and the label
    // refresh.
    task = resolveLatestTask(task);

    sessionHelper.refreshItems();
    onStorageChanged();
  }

  @Override // from MobileScreen
  public void onPause()
  {
    super.onPause();

    EntityDatabase.getInstance().removeListener(this, 5);
    EntityDatabase.getInstance().removeListener(this, 50);
  }

  @Override // from MobileScreen
  public boolean isValid()
  {
    return true;
  }

  @Override // from ResultListener
  public void onResults(DataList results)
  {
    // Entities other than BinaryData and Task are only logged.
    for (int i = 0; i < results.size(); i++)
    {
      Entity entity = (Entity)results.get(i);

      // A change to binary data refreshes the list, which lets newly arrived attachment data show.
      if (entity instanceof BinaryData)
      {
        sessionHelper.refreshItems();
      }

      else if (entity instanceof Task)
      {
        Task updatedTask = (Task)results.get(i);
        String who = task.getUniqueId();
        String uniqueID = updatedTask.getUniqueId();
        String originalUniqueID = updatedTask.getOriginalUniqueId();

        // A match on either id counts, so a stored copy carrying this task's id as its original id
        // still replaces it.
        if (who.equals(uniqueID) || who.equals(originalUniqueID))
        {
          // The conversation we are displaying has changed - reload it.
          task = updatedTask;
          sessionHelper.refreshItems();
          updatePanel.scrollToEnd();

          task.saveReadCount();

          // The warning shows only when this screen did not archive the task itself; its wording
          // depends on offline mode.
          if ((!archived) && (task.isCompletedOrDeleted()))
          {
            if (Session2.isOfflineMode())
            {
              showErrorMessage("Conversation Archived", "This conversation has been archived.");
            }

            else
            {
              showErrorMessage("Task Completed/Deleted", "This task has been completed/deleted by another user.");
            }
          }
        }
      }

      else
      {
        Log.debug("Storable: " + entity + " updated, that is not a PxTask or a PxPatientCachedData");
      }
    }
  }

  @Override
  public boolean handleCustomButton(String name)
  {
    if (name.equals("Send"))
    {
      // A plain send carries the typed text and null notify flags.
      sendWithConflictCheck(updateText, null, null);
    }

    else if (name.equals("Archive"))
    {
      confirmArchive();
    }

    else if (name.equals("Attach"))
    {
      showAttachMenu();
    }

    else if (name.equals("Take New Photo"))
    {
      // The camera picks one photo; the gallery allows several.
      pickMedia(AttachmentSource.TAKE_PHOTO, false);
    }

    else if (name.equals("Select From Gallery"))
    {
      pickMedia(AttachmentSource.SELECT_IMAGE, true);
    }

    else if (name.equals("Select From Files"))
    {
      // Files go through the same filing check, then AttachmentSourceHandler opens the document
      // picker with the chosen flags.
      checkAttachmentFiling(new AttachmentSourceHandler(this));
    }
    
    else if (name.equals("AmendTaskDetails"))
    {
      TaskDetailsScreen.open(this);
    }

    else
    {
      // Unknown names return false, so the button counts as not handled here.
      return false;
    }

    return true;
  }

  private void showAttachMenu()
  {
    ActionMenu menu = new ActionMenu();
    menu.addItem(this, "Take New Photo", "profile_camera");
    menu.addItem(this, "Select From Gallery", "profile_gallery");
    menu.addItem(this, "Select From Files", "file_from_documents");
    menu.showAt(attachButton);
  }

  void sendUpdate(Boolean notifyByEmail, Boolean notifyByPost)
  {
    Callback handler = new DocumentSelectionHandler(this, notifyByEmail, notifyByPost);
    // DocumentSelectionHandler keeps the flags until the picked documents arrive.
    CacheFacade.getStore().pickFiles(handler, AttachmentSource.SELECT_DOCUMENT, 1000, true);
  }

  private void pickMedia(AttachmentSource source, boolean enableMultiSelect)
  {
    checkAttachmentFiling(new PhotoSourceHandler(this, source, enableMultiSelect));
  }

  private void checkAttachmentFiling(Callback fileHandler)
  {
    // Online, ask whether the attachment should be filed into the patient record.
    if (!Session2.isOfflineMode() && !ItemCodes2.isSharedCodeLong(task.getTemplateCode()))
    {
      if (!shouldAskFiling())
      {
        fileHandler.accept(new Pair(null, null));
      }

      else if (AccessRights.canSavePatientRecords())
      {
        DeferrableShareDecision sendHandler = new AttachmentFilingChoice(this, fileHandler);
        String title = "";
        String message = "Should this attachment be filed into the patient record?";
        DataList media = new DataList();
        String yes = "Yes (visible within the online record)";
        String no = "No";
        String noShared = "Yes (not visible within the online record)";
        Messages.askWithThreeOptions(sendHandler, title, message, media, yes, no, noShared);
      }

      else
      {
        Messages.showWarning("This attachment has not been filed to the patient's record as you do not have the access right to save patient data.");
        fileHandler.accept(new Pair(Boolean.FALSE, Boolean.FALSE));
      }
    }

    else
    {
      // Offline, or for a shared template code, no question is asked and both flags stay null.
      fileHandler.accept(new Pair(null, null));
    }
  }

  public static boolean shouldAskFiling()
  {
    // Either of the two config keys turns on the filing question.
    return (ClientProperties.getBoolean(ConfigKey.SHOW_QUESTION_WHEN_UPDATING_TASK_WITH_ATTACHMENT)
      || ClientProperties.getBoolean(ConfigKey.SHOW_QUESTION_WHEN_UPDATING_TASK_WITH_ATTACHMENTMK2));
  }

  Callback createFilingCallback(Boolean notifyEmail, Boolean notifyPost)
  {
    return new ImageSelectionHandler(this, notifyEmail, notifyPost);
  }

  boolean validateAttachments(DataList files)
  {
    // File errors are checked before the count, and only the first problem found is shown.
    String invalidName = firstInvalidFileName(files);
    if (!StringUtils.isEmpty(invalidName))
    {
      Messages.showMessage(invalidName);
      return false;
    }

    String fileCountError = checkFileCount(files);

    if (!StringUtils.isEmpty(fileCountError))
    {
      Messages.showMessage(fileCountError);
      return false;
    }

    return true;
  }

  private String firstInvalidFileName(DataList files)
  {
    for (int i = 0; i < files.size(); ++i)
    {
      SelectedFile file = (SelectedFile)files.get(i);
      String error = file.getValidationError();

      if (!StringUtils.isEmpty(error))
      {
        return error;
      }
    }

    return "";
  }

  private String checkFileCount(DataList files)
  {
    int maxToAttach = 15;

    // Up to 15 files pass; 16 or more are rejected.
    if (files.size() > maxToAttach)
    {
      return TranslationCalls.translateWithArg("Select fewer than {0} files.", maxToAttach);
    }

    else
    {
      return "";
    }
  }

  private void confirmArchive()
  {
    // The user has pressed the archive button, ask for confirmation before proceeding..
    Messages.confirm(new ArchiveConfirmListener(this), "Archive", "Are you sure that you want to archive this conversation?", new DataList(), "Yes", "No", -1L);
  }

  void sendWithConflictCheck(String message, Boolean notifyByEmail, Boolean notifyByPost)
  {
    // Check that this user's form of the task is still okay with all the details.
    TaskUpdate latestUpdate = task.getLatestUpdate();

    if (latestUpdate != null)
    {
      if (!Session2.isOfflineMode())
      {
        FuzzyDate updateDate = latestUpdate.getLocationName();

        // Online, only an update by another user dated after initialDeadline is checked. A prompt
        // follows if any of recipient, deadline or status differs from the values held here.
        // Choosing Send calls saveTaskUpdate directly through ConflictSendListener, skipping this
        // check.
        if (!latestUpdate.isCreatedByCurrentStaff() && updateDate.isAfter(initialDeadline))
        {
          LabelSource taskRecipient = latestUpdate.getRecipient();
          FuzzyDate latestDeadline = latestUpdate.getDeadline();
          String taskStatus = latestUpdate.getTaskStatus();

          if (!ObjectContractTests.equalsNullSafe(taskRecipient, recipient) ||
            !FuzzyDate.areEqual(latestDeadline, deadline) ||
            !ObjectContractTests.equalsNullSafe(taskStatus, status))
          {
            // If the recipient, deadline or status are different, prompt the user.
            Messages.confirm(new ConflictSendListener(this, message, notifyByEmail, notifyByPost),
              "",
              "Another user has updated the task details since you came to this screen. You should go back and check that the task details you are about to send are still correct.\n\nDo you still want to send the update?",
              new DataList(),
              "Send",
              "Don't Send",
              -1L);
            return;
          }
        }
      }

      else
      {
        if (!latestUpdate.isCreatedByCurrentStaff())
        {
          // If the update was made by another user, make sure that we copy any updates.
          recipient = latestUpdate.getRecipient();
          deadline = latestUpdate.getDeadline();
          status = latestUpdate.getTaskStatus();
        }
      }
    }

    // Also reached when the task has no updates yet.
    saveTaskUpdate(message, notifyByEmail, notifyByPost);
  }

  void saveTaskUpdate(String message, Boolean notifyByEmail, Boolean notifyByPost)
  {
    // Offline requires content, while online a blank message passes validation.
    if (!validateMessage(message, !Session2.isOfflineMode()))
    {
      return;
    }

    Producer task = new SaveTaskUpdateTask(this, message, notifyByEmail, notifyByPost);
    Callback completionHandler = new SaveCompleteHandler(this, message);

    // The save runs off the UI thread, and SaveCompleteHandler receives its Boolean result.
    BackgroundTasks.runInBackground(task, completionHandler, "Saving task update");
  }

  private boolean validateMessage(String message, boolean recipientRequired)
  {
    // Only an offline send with empty text and no attachments is refused. For example, offline
    // with a blank field and attachments null, the field shows the error and nothing is saved.
    if (StringUtils.isEmpty(message) && !recipientRequired && DataList.isNullOrEmpty(attachments))
    {
      textField.setErrorText(TranslationCalls.translateWithContext("Enter a message.", "Error message when saving a blank task update"));
      return false;
    }

    return true;
  }

  boolean saveTask(String message, String status, Boolean notifyByEmail, Boolean notifyByPost)
  {
    Patient patientId = task.getPatient();

    // Each recipient field is derived from the held recipient; types that do not apply give empty
    // strings.
    Organisation recipientOwner = getRecipientOwner(recipient);
    String recipientType = getRecipientLabel(recipient);
    String userGroup = getUserGroupName(recipient);
    String teamUID = getTeamUniqueId(recipient);
    String staffUID = getStaffUniqueId(recipient);

    task.setRecipient(recipient);

    // A patient recipient becomes the task's target.
    if (recipient instanceof Patient)
    {
      // A patient recipient also becomes the task's target, with target type 332 and the patient's
      // item identifier.
      task.setTargetType(332);
      task.setTargetId(recipient.getItemIdentifier());
      task.setTargetPatient((Patient)recipient);
    }

    return Task.saveUpdate(task,
      !FuzzyDate.isNull(deadline),
      deadline,
      patientId,
      status,
      message,
      attachments,
      recipientType,
      userGroup,
      teamUID,
      staffUID,
      recipientOwner,
      notifyByEmail,
      notifyByPost);
  }

  void resetAfterSave(boolean refreshed)
  {
    if (refreshed)
    {
      this.updateText = "";
    }

    // The field is refreshed after updateText is cleared, and attachments are always dropped so
    // they are not sent again.
    textField.refreshValue();
    attachments = null;
  }

  final void refreshViews()
  {
    sessionHelper.refreshItems();
    updatePanel.scrollToEnd();
  }

  private String getRecipientLabel(LabelSource recipient)
  {
    // For an existing task, a subclass can return a fixed label instead of the recipient type; the
    // base class never allows this.
    if (!task.getInsertMode() && isReturnToLastAllowed())
    {
      return "Return to last recipient";
    }

    else
    {
      return describeRecipientType(recipient);
    }
  }

  protected boolean isReturnToLastAllowed()
  {
    return false;
  }

  public static String describeRecipientType(LabelSource recipient)
  {
    // A patient recipient is labelled as a staff member.
    if (recipient instanceof StaffRole || recipient instanceof Patient)
    {
      return "Staff member";
    }

    else if (recipient instanceof Team)
    {
      return "Team";
    }

    else if (recipient instanceof UserGroupRecipient)
    {
      // When user groups are disabled, a group recipient is reported and treated as Unassigned.
      if (Session2.isSettingEnabled("DisableUserGroups"))
      {
        UserGroupRecipient.reportDisabled("User group");
        return "Unassigned";
      }

      else
      {
        return "User group";
      }
    }

    else
    {
      return "Unassigned";
    }
  }

  public static String getUserGroupName(LabelSource recipient)
  {
    if (recipient instanceof UserGroupRecipient)
    {
      // When user groups are disabled, a group recipient gets an empty group name.
      if (Session2.isSettingEnabled("DisableUserGroups"))
      {
        UserGroupRecipient.reportDisabled("User group");
        return "";
      }

      else
      {
        return ((UserGroupRecipient)recipient).getGroupName();
      }
    }

    else
    {
      return "";
    }
  }

  public static String getStaffUniqueId(LabelSource recipient)
  {
    if (recipient instanceof StaffRole)
    {
      String uniqueId = ((StaffRole)recipient).getUniqueId();

      // A staff role without an id gives an empty string, as other types do.
      if (uniqueId != null)
      {
        return uniqueId;
      }
    }

    else if (recipient instanceof Patient)
    {
      return ((Patient)recipient).getPersonUniqueId();
    }

    return "";
  }

  public static String getTeamUniqueId(LabelSource recipient)
  {
    if (recipient instanceof Team)
    {
      return ((Team)recipient).getUniqueId();
    }

    else
    {
      return "";
    }
  }

  public static Organisation getRecipientOwner(LabelSource recipient)
  {
    Organisation org = null;

    if (recipient instanceof StaffRole)
    {
      org = ((StaffRole)recipient).getOrganisation();
    }

    else if (recipient instanceof Team)
    {
      org = ((Team)recipient).getOrganisation();
    }

    else if (recipient instanceof Patient)
    {
      org = ((Patient)recipient).getOrganisation();
    }

    // When the recipient has no organisation, or is some other type, the session's current
    // organisation is used.
    if (org == null)
    {
      org = Session2.getCurrentOrganisation();
    }

    return org;
  }

  public String getUpdateText()
  {
    return this.updateText;
  }

  public void setUpdateText(String updateText)
  {
    this.updateText = updateText;
  }

  public Task getTask()
  {
    return this.task;
  }

  public void setTask(Task task)
  {
    this.task = task;
  }

  public LabelSource getRecipient()
  {
    return this.recipient;
  }

  public void setRecipient(LabelSource recipient)
  {
    this.recipient = recipient;
  }

  public FuzzyDate getDtDeadline()
  {
    return this.deadline;
  }

  public void setDtDeadline(FuzzyDate deadline)
  {
    this.deadline = deadline;
  }

  public String getStatus()
  {
    return this.status;
  }

  public void setStatus(String status)
  {
    this.status = status;
  }

  public static Task resolveLatestTask(Task task)
  {
    // The database copy wins first, then the home-screen patient's task with the same unique id,
    // and only then the task passed in.
    Task storedTask = (Task)EntityDatabase.getInstance().findMatchingEntity(task);

    if (storedTask != null)
    {
      return storedTask;
    }

    String uniqueId = task.getUniqueId();
    Patient patient = PatientCache.getHomeScreenPatient();

    if (patient != null)
    {
      storedTask = patient.findTask(uniqueId);
    }

    if (storedTask != null)
    {
      return storedTask;
    }

    return task;
  }
}
