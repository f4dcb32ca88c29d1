/*
 * Routes notifications, identified by an integer ID, to screens, caches and the offline helper
 * through a static ObservationScreenCallbacks handler installed with setHandler.
 * handleNotification defers a notification when canHandleNow is false. It keeps the notification
 * as the single pending one under LOCK and asks the handler to close; replayPending later runs it
 * again. canShow decides whether a notification is shown at all. encodeNotification flattens one
 * to a string. runWhenReady and confirmDefault act at once when no handler is installed and
 * delegate to it otherwise.
 */
package app.clinical;

public final class NotificationDispatcher
{
  public static final String SEPARATOR = "¬";

  private static final String TASK_DOWNLOAD_ERROR = "There was an error downloading new task updates.";
  private static final String TASK_DOWNLOAD_ERROR_DETAIL =
    "There was an error downloading new task updates. Please check you are online, and then refresh this screen.";
  /**
   * Guards pendingNotification in the methods that lock it; only one notification is kept, so a
   * newer deferral replaces an older one.
   */
  private static final Object LOCK = new Object();
  private static PendingNotification pendingNotification = null;
  private static ObservationScreenCallbacks handler = null;

  public static void setHandler(ObservationScreenCallbacks handler)
  {
    NotificationDispatcher.handler = handler;
  }

  public static ObservationScreenCallbacks getHandler()
  {
    return handler;
  }

  public static void showNotification(int id, DataList parms, String tag, int severity)
  {
    Log.info("Showing id [" + id + "] with parms [" + parms + "]");
    // Needs setHandler to have run first, since handler is used here without a null check.
    handler.onRowsSelected(id, parms, tag, severity);
  }

  public static void showNotificationWithParams(int id, DataList parms)
  {
    if (handler == null) return;

    handler.onRowsChanged(id, parms);
  }

  public static void dismissAll()
  {
    handler.onRefresh();
  }

  public static void handleNotification(int id, DataList parms)
  {
    // Deferred unless a session value exists and no app session is active; offline mode also needs
    // the background patient to have accepted the agreements.
    if (!canHandleNow())
    {
      synchronized (LOCK)
      {
        pendingNotification = new PendingNotification(id, parms);
      }

      handler.onClose();
      return;
    }
    // Clearing before dispatch means a replayed notification is not replayed a second time.
    clearPending();
    Log.info("Handling id [" + id + "] with parms [" + parms + "]");
    // Checked first, so an ID that TaskListCodec counts as an active status opens a task even if
    // it is also 0, 2, 3 or 8.
    if (TaskListCodec.isActiveStatus(id))
    {
      openTask(parms);
    }
    else if (id == 0)
    {
      openHome();
    }
    else if (id == 2)
    {
      openAppointment(parms);
    }
    else if (id == 3)
    {
      // The first param must be a numeric string; anything else throws NumberFormatException.
      CacheFacade.setLevel(Integer.parseInt((String)parms.getFirst()));
    }
    else if (id == 8)
    {
      openPatientRecord(parms);
    }
    else if (Session2.isOfflineMode())
    {
      NotificationHelper.handleNotification(id, parms);
    }
    else
    {
      DiagnosticLog.logWithValue("Unknown notification ID: " + id, id);
    }
  }

  private static void openPatientRecord(DataList parms)
  {
    String patientUid = (String)parms.get(0);
    // Only one patient record can be open, so the request is refused while one is active.
    if (PatientCache.getActivePatient() != null)
    {
      Messages.showInfo("You cannot retrieve another patient as you are already viewing a patient record.");
      return;
    }
    PatientCache.refreshPatientById(patientUid);
  }

  private static void openHome()
  {
    if (Session2.isOfflineMode())
      LinkedItemsScreen.show(true);
    else
      CacheFacade.flushPending();
  }

  private static void openAppointment(DataList params)
  {
    String apptId = (String)params.getFirst();
    Appointment5 appt = PatientCache.getBackgroundPatient().getAppointmentById(apptId);
    // An unknown appointment ID falls back to flushing the pending cache rather than opening a
    // screen.
    if (appt == null)
    {
      Log.info("Not showing appointment as I can't find it. Id: " + apptId);
      CacheFacade.flushPending();
    }
    else
    {
      AppointmentScreen.openAppointment(appt);
    }
  }

  public static void openTask(DataList parms)
  {
    String taskUid = (String)parms.get(0);
    // Type code 5 is the type that SaveEntityJob.getEntityKey casts to Task.
    Task task = (Task)EntityDatabase.getInstance().findEntity(5, taskUid);
    // A missing task goes home; template 317 opens escalation in any mode; other templates open it
    // only when not offline.
    if (task == null)
      openHome();
    else if (task.getTemplateCode() == 317L)
      EscalationTaskScreen.openEscalation(task);
    else if (Session2.isOfflineMode())
      openHome();
    else
      EscalationTaskScreen.openEscalation(task);
  }

  private static boolean canHandleNow()
  {
    // The non-short-circuit & means both session calls always run.
    boolean result = Session2.getSessionStore().getSessionValue() != null &
                     !AppSession.isSessionActive();

    if (Session2.isOfflineMode())
      result &= SignUpUtils.hasAcceptedAgreements(PatientCache.getBackgroundPatientUnchecked());

    return result;
  }

  public static void clearPending()
  {
    synchronized (LOCK)
    {
      pendingNotification = null;
    }
  }

  public static void onTaskCommand(int id, DataList parms)
  {
    if (id == 1 && Session2.isOfflineMode())
    {
      Task.markSeenById((String)parms.get(0));
    }
  }

  public static void replayPending()
  {
    PendingNotification pending = null;
    synchronized (LOCK)
    {
      // Copied under the lock, then handled outside it so the dispatch work does not hold LOCK.
      pending = pendingNotification;
    }

    if (pending != null)
      handleNotification(pending.getId(), pending.getParams());
  }

  public static String encodeNotification(int id, DataList parms)
  {
    // Produces the ID, SEPARATOR, then the params joined by SEPARATOR; for example, ID 4 with
    // params a and b gives 4¬a¬b.
    String tokens = DataList.join(parms, SEPARATOR);
    return id + SEPARATOR + tokens;
  }

  public static DataList getPendingTaskParams()
  {
    PendingNotification pending;
    synchronized (LOCK)
    {
      pending = pendingNotification;
    }
    // Only a pending notification with ID 12 yields params; any other pending ID, or none, gives
    // null.
    if (pending == null || pending.getId() != 12)
      return null;
    return pending.getParams();
  }

  public static void setPending(int id, DataList params)
  {
    pendingNotification = new PendingNotification(id, params);
  }

  public static boolean canShow(int id, DataList parms)
  {
    boolean result = true;
    // ID 1 is tested first, so it uses the task relevance check even in offline mode.
    if (id == 1)
       result = isTaskStillRelevant(parms);
    else if (Session2.isOfflineMode())
      result = NotificationHelper.allowNotification(id, parms);
    return result;
  }

  private static boolean isTaskStillRelevant(DataList parms)
  {
    String taskUniqueId = (String)parms.get(0);
    String visitUniqueId = (String)parms.getOrNull(1);
    boolean notLoggedIn = Session2.getSessionStore().getSessionValue() == null;
    // Without a logged-in session, every task notification is allowed.
    if (notLoggedIn) return true;

    boolean taskSaved = Task.canSaveTask(taskUniqueId, visitUniqueId);
    MobileScreen screen = ScreenNavigator.getCurrentScreen();
    boolean onTask = screen instanceof EscalationTaskScreen;
    // On the screen for this same task, the notification is suppressed, and the user is told the
    // download failed when the task cannot be saved.
    if (onTask)
    {
      boolean onThisTask = taskUniqueId.equals(((EscalationTaskScreen)screen).getTask().getUniqueId());
      if (onThisTask && !taskSaved)
        Messages.showInfo(TASK_DOWNLOAD_ERROR);
      return !onThisTask;
    }
    return true;
  }

  public static void notifyListener(Severity severity)
  {
    if (handler != null)
      handler.onSeverity(severity);
  }

  public static void waitForIdle()
  {
    // The same no-op serves as both runnables, so the only effect is whatever the handler's
    // onConfirm does.
    NoOpRunnable2 noOpRunnable = new NoOpRunnable2();
    runWhenReady(noOpRunnable, noOpRunnable);
  }

  public static void runWhenReady(Runnable runnable, Runnable confirmedRunnable)
  {
    if (handler == null)
    {
      // Without a handler, only the first runnable runs; confirmedRunnable is ignored.
      runnable.run();
      return;
    }

    handler.onConfirm(runnable, confirmedRunnable);
  }

  public static void confirmDefault(Callback callback)
  {
    if (handler == null)
    {
      // Without a handler, the callback is answered true at once.
      callback.accept(true);
      return;
    }
    handler.onResult(callback);
  }
}
