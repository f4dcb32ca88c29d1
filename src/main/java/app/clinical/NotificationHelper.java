/*
 * Decides whether an incoming notification, given as an integer pmId and a DataList of values,
 * should go on to handleNotification, and then handles it. allowNotification sends ids 7 and 2,
 * hidden task-list statuses and id 12 to checks that return false when the current screen already
 * deals with the notification, for example when an appointment screen showing the called
 * appointment is refreshed in place. Every other id is allowed. handleNotification then opens the
 * messages screen, launches or opens a task, or starts viewing another user's record. The
 * appointment, message and notification checks return true whenever there is no signed-in user or
 * no background patient.
 */
package app.clinical;

public class NotificationHelper implements ProtocolConstants
{
  private static final String messagesDownloadError = "There was an error downloading new messages.";
  private static final String messagesRefreshError = "There was an error downloading new messages. Please check you are online, and then refresh this screen.";
  private static final String notificationsRefreshError = "There was an error downloading new notifications. Please check you are online, and then refresh this screen.";

  /**
   * Checks whether the notification should be handled by
   * {@link #handleNotification(int, DataList)}.
   *
   * @return true if the notification should be handled; otherwise false.
   */
  public static boolean allowNotification(int pmId, DataList values)
  {
    if (pmId == 7)
    {
      return checkMessagesDownload(values);
    }
    else if (pmId == 2)
    {
      return handleAppointmentCall(values);
    }
    else if (TaskListCodec.isHiddenStatus(pmId))
    {
      return checkNotificationsDownload(values);
    }
    else if (pmId == 12)
    {
      return checkRecordView(values);
    }

    return true;
  }

  private static boolean handleAppointmentCall(DataList values)
  {
    if (AppSession.getSessionStore().getUser() == null)
    {
      return true;
    }
    
    String appointmentId = (String)values.getSingle();
    Patient patient = PatientCache.getBackgroundPatient();
    if (patient == null)
    {
      return true;
    }

    String patientId = patient.getUniqueId();
    PatientEvent appointment = patient.findAppointment(appointmentId);
    if (appointment == null)
    {
      return true;
    }

    if (appointment.isDeleted())
    {
      return true;
    }

    MobileScreen screen = ScreenNavigator.getCurrentScreen();

    if (screen instanceof AppointmentScreen)
    {
      AppointmentScreen appointmentScreen = (AppointmentScreen)screen;
      PatientEvent displayedAppointment = appointmentScreen.getAppt();
      String appointmentPatientId = appointment.getPatientUniqueId();

      // The call is handled here only when the screen shows this same appointment for the
      // background patient. The screen is flagged, its status text is refreshed on the UI thread,
      // and false stops the notification from being handled again.
      if (appointment.equals(displayedAppointment) && patientId.equals(appointmentPatientId))
      {
        appointmentScreen.setAppointmentHasBeenCalled(true);
        ThreadUtils.runOnUi(new AppointmentCallTask(appointmentScreen));
        return false;
      }

      return true;
    }

    return true;
  }

  private static boolean checkNotificationsDownload(DataList values)
  {
    String notificationId = (String)values.getFirst();

    if (AppSession.getSessionStore().getUser() == null)
    {
      return true;
    }

    if (PatientCache.getBackgroundPatient() == null)
    {
      return true;
    }

    boolean canOpenNotification = Task.canOpenTask(notificationId, "");

    MobileScreen screen = ScreenNavigator.getCurrentScreen();
    // Outside LinkedItemsScreen the notification is allowed. On that screen it is always
    // suppressed, and a warning is shown first when the task can't be opened.
    if (!(screen instanceof LinkedItemsScreen))
    {
      return true;
    }

    if (!canOpenNotification)
    {
      Messages.showWarning(notificationsRefreshError);
    }

    return false;
  }

  private static boolean checkRecordView(DataList values)
  {
    // Field 1 is the view id, and the fields from 2 onward are passed on as its arguments;
    // NotificationDispatcher makes the decision.
    int viewId = values.parseInt(1);

    DataList remainder = values.slice(2, values.size());

    return NotificationDispatcher.canShow(viewId, remainder);
  }

  /**
   * Handles a notification: message downloads, task notifications and views
   * of another user's record. Unknown ids are logged.
   */
  public static void handleNotification(int pmId, DataList values)
  {
    if (pmId == 7)
    {
      handleMessagesDownload(values);
    }
    else if (TaskListCodec.isHiddenStatus(pmId))
    {
      refreshNotificationItem(values);
    }
    else if (pmId == 12)
    {
      // A false result means one of two things. Either the target is the signed-in user, whose
      // view was just set pending and is replayed now, or no matching access was found, in which
      // case the pending view was already cleared.
      if (!viewOtherUserRecord(values))
      {
        NotificationDispatcher.replayPending();
      }
    }
    else
    {
      Log.debug("Unknown notification id: " + pmId);
    }
  }

  private static void refreshNotificationItem(DataList values)
  {
    String uniqueId = (String)values.getFirst();

    Patient patient = PatientCache.getBackgroundPatient();
    if (patient == null)
    {
      return;
    }

    // A task found on the background patient launches its own action. Otherwise the dispatcher
    // opens it from the notification values.
    Task task = patient.findTask(uniqueId);
    if (task != null)
    {
      task.launchAction();
    }
    else
    {
      NotificationDispatcher.openTask(values);
    }
  }
	
  /**
   * Warns if a message shown on the current screen can't be opened.
   *
   * @return false if the current screen already shows the message; otherwise true.
   */
  private static boolean checkMessagesDownload(DataList values)
  {
    // The values hold the task id, the escalation link id and the patient id at positions 0 to 2.
    String taskId = (String)values.get(0);
    String escalationLinkId = (String)values.get(1);
    String patientId = (String)values.get(2);

    if (AppSession.getSessionStore().getUser() == null)
    {
      return true;
    }

    Patient patient = PatientCache.getBackgroundPatient();
    if (patient == null)
    {
      return true;
    }

    // A notification for a patient other than the background one is always let through.
    if (!patientId.equals(patient.getUniqueId()))
    {
      return true;
    }

    boolean canOpenMessage = Task.canOpenTask(taskId, escalationLinkId);

    // When the message is already on screen, warn here instead of handling the notification
    MobileScreen screen = ScreenNavigator.getCurrentScreen();
    if (screen instanceof MessagesScreen)
    {
      // A ready messages screen counts as already showing the message.
      boolean isMessagesScreen = ((MessagesScreen)screen).isReady();

      if (isMessagesScreen && !canOpenMessage)
      {
        Messages.showWarning(messagesRefreshError);
      }

      return !isMessagesScreen;
    }
    else if (screen instanceof MessageScreen)
    {
      MessageScreen messageScreen = (MessageScreen)screen;
      Task message = messageScreen.getTask();
      // A single message screen counts only when it shows this exact task.
      boolean isMessageScreen = taskId.equals(message.getUniqueId());

      if (isMessageScreen && !canOpenMessage)
      {
        Messages.showWarning(messagesDownloadError);
      }

      return !isMessageScreen;
    }

    return true;
  }

  /**
   * Shows the messages screen and opens the message named by the
   * notification, or warns if it can't be found.
   */
  private static void handleMessagesDownload(DataList values)
  {
    String taskId = (String)values.get(0);
    String escalationLinkId = (String)values.get(1);
    String patientId = (String)values.get(2);

    // The screen stack is reset to the messages screen before the patient check, so that screen is
    // shown even when the message itself can't be opened.
    ScreenNavigator.clearScreens();
    ScreenNavigator.pushScreen(new MessagesScreen());

    Patient patient = PatientCache.getBackgroundPatient();

    if (patient == null || !patient.getUniqueId().equals(patientId))
    {
      return;
    }

    Task message = patient.findTask(taskId);

    // The message opens only when both the task and its escalation link are found; otherwise the
    // user is asked to refresh.
    if (message != null && message.getEscalationLink(escalationLinkId) != null)
    {
      MessageScreen.openForTask(message);
    }
    else
    {
      Messages.showWarning(messagesRefreshError);
    }
  }

  /**
   * Views the record of another user named by the notification.
   *
   * @return true if switching to that user's record was started
   */
  public static boolean viewOtherUserRecord(DataList values)
  {
    String patientRepresentingId = (String)values.get(0);
    int viewId = values.parseInt(1);

    DataList remainder = values.slice(2, values.size());

    // Any earlier pending view is dropped first, so a failed lookup leaves nothing to replay.
    NotificationDispatcher.clearPending();

    StaffRole user = AppSession.getStaffMember();
    Patient patient = PatientCache.getActivePatient();
    StaffRole otherUser = null;
    DataList patients = patient.getOnlineAccesses();

    // The first online access whose representing id matches supplies the other user.
    for (int i = 0; i < patients.size(); ++i)
    {
      OnlinePatientAccess access = (OnlinePatientAccess)patients.get(i);

      if (access.getPatientRepresentingId().equals(patientRepresentingId))
      {
        otherUser = StaffRole.fromAccess(access, true);
        break;
      }
    }

    if (otherUser == null)
    {
      String errMessage = "There was an error viewing another user's record.";

      if (!AppSession.getReferenceStore().isOnline())
      {
        errMessage = errMessage + " Please make sure you are online and try again.";
      }

      Messages.showError(errMessage);
      return false;
    }

    // The view is set pending before the same-user test, so the caller can replay it when no
    // switch is needed.
    NotificationDispatcher.setPending(viewId, remainder);

    if (user.getUniqueId().equals(otherUser.getUniqueId()))
    {
      return false;
    }

    int mode = Authenticator.MODE_ALT_1;
    // For a real switch, both the switcher's callback and the runnable posted to the UI thread are
    // given mode MODE_ALT_1.
    FamilyMemberSwitcher memberSwitcher = new FamilyMemberSwitcher(user, otherUser, new RecordViewCallback(mode));
    MenuItems.familyItem.activate();
    NotificationDispatcher.clearPending();
    Runnable runnable = new RecordViewRunnable(memberSwitcher, mode);
    ThreadUtils.runOnUi(runnable);
    return true;
  }
}
