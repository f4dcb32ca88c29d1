/*
 * Starts a new conversation under action id 60. The bare instance opens the new-message screen.
 * Subactions built from JSON carry a type and a task template uid, and either open a draft from
 * that template or create and save a task with no user input.
 */
package app.clinical;

public class NewConversationItem extends PxAction
{
  /**
   * The three values of SubactionType that performAction handles; any other non-empty value does
   * nothing.
   */
  public static final String actionApplyTemplate = "ApplyTemplate";
  public static final String actionApplyTemplateNoCancel = "ApplyTemplateNoCancel";
  public static final String actionApplyTemplateNoUserInput = "ApplyTemplateNoUserInput";

  private String subactionType = null;
  private String taskTemplateUid = null;

  public NewConversationItem()
  {
    setName("New Conversation");
  }

  /**
   * Copies SubactionType and TaskTemplate from args; getSubactionParams writes them back only when
   * they are non-empty.
   */
  @Override public PxAction createSubaction(JsonObject args)
  {
    NewConversationItem item = new NewConversationItem();

    item.subactionType = args.getString("SubactionType");
    item.taskTemplateUid = args.getString("TaskTemplate");

    return (item);
  }

  @Override public JsonObject getSubactionParams()
  {
    JsonObject args = new JsonObject();

    args.putStringIfNotEmpty("SubactionType", subactionType);
    args.putStringIfNotEmpty("TaskTemplate", taskTemplateUid);

    return (args);
  }

  @Override protected void performAction()
  {
    if (StringUtils.isNullOrEmpty(subactionType))
    {
      MessagesScreen.showNewMessage();
    }
    else if (subactionType.equals(actionApplyTemplate))
    {
      applyTemplate(false);
    }
    else if (subactionType.equals(actionApplyTemplateNoCancel))
    {
      applyTemplate(true);
    }
    else if (subactionType.equals(actionApplyTemplateNoUserInput))
    {
      applyWithoutInput();
    }
  }

  /**
   * noCancel is passed straight to MessageScreen.openFromDraft. A missing template shows an error
   * and opens nothing.
   */
  private void applyTemplate(boolean noCancel)
  {
    TaskTemplate template = findTemplate();

    if (template == null)
    {
      MessageDialog.showError("The template chosen to create this task is no longer available. The task will not be created.");
    }
    else
    {
      MessageScreen.openFromDraft(template, noCancel);
    }
  }

  /**
   * Takes the latest Template of type code 5 for the uid and casts its first content entry to
   * TaskTemplate. Returns null when there is no such template.
   */
  private TaskTemplate findTemplate()
  {
    Template download = Template.findLatestOfType(taskTemplateUid, 5);
    if (download == null)
    {
      return (null);
    }
    else
    {
      TaskTemplate templeate = (TaskTemplate)download.getContents().first();

      return (templeate);
    }
  }

  /**
   * Builds the task from the template's status, due days, message and flag, addressed to the
   * recipient entry the template builds for the background patient. The task is saved at once.
   */
  private void applyWithoutInput()
  {
    TaskTemplate template = findTemplate();

    if (template == null)
    {
      MessageDialog.showError("The template chosen to create this task is no longer available. The task will not be created.");

      return;
    }

    Patient patient = PatientCache.getBackgroundPatient();

    String status = template.getTaskStatus();
    int interval = template.getDueDays();
    String summary = template.getMessage();
    byte flag = template.getTaskFlag();

    LabelSource recipient = template.buildEntry(patient);

    // Due days of -1 or less leave a null date, and saveUpdate then receives false for its due
    // flag. For example, 0 gives an offset of 0 from now.
    FuzzyDate due = DateTime2.nullDate();
    if (interval > -1)
    {
      due = DateTime2.offsetFromNow(interval, 6);
    }
    Organisation owner = TaskConversationScreen.getRecipientOwner(recipient);
    String recipient_type = TaskConversationScreen.describeRecipientType(recipient);
    String user_group = TaskConversationScreen.getUserGroupName(recipient);
    String team_uid = TaskConversationScreen.getTeamUniqueId(recipient);
    String recipient_staff_uid = TaskConversationScreen.getStaffUniqueId(recipient);
    // The task is marked dirty and given patient, flag and recipient before saveUpdate stores it
    // with its first update.
    Task task = Task.newConversation();
    task.setDirty(true);
    task.setPatient(patient);
    task.setFlag(flag);
    task.setRecipient(recipient);
    Task.saveUpdate(task, !DateTime2.isNullDate(due), due, patient,
                      status, summary, new DataList(), recipient_type,
                      user_group, team_uid, recipient_staff_uid,
                      owner, null, null);
  }

  /**
   * Only the no-input subaction is hidden; the bare action and the other template subactions are
   * not.
   */
  @Override public boolean isHidden()
  {
    if (StringUtils.isNullOrEmpty(subactionType))
    {
      return (false);
    }
    else
    {
      return (subactionType.equals(actionApplyTemplateNoUserInput));
    }
  }

  @Override public int getActionId()
  {
    return (60);
  }
}
