/*
 * Builds the application's bottom status strip and keeps it in step with sync, result and timer
 * callbacks. The east panel holds one connection label at a time, chosen by showStatus, with
 * notice components such as the pending badge, patient notices and the unsaved notice inserted
 * through WidgetUtils.insertBefore. The west panel holds action buttons and the center panel holds
 * released components. The constructor registers the bar with ApiRequests and EntityDatabase, and
 * a five-minute Swing timer, once started, rechecks whether the extended-offline notice should
 * show. Releasing the mouse on the permanent-offline label opens a screen or message chosen by the
 * session's offline status.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.Beans;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.Timer;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ScreenButton;
import app.ui.windows.screen.widget.WidgetUtils;

public class StatusBar extends BasePanel implements ActionListener, MouseListener, SyncStateListener, ResultListener
{
  /**
   * Icons.
   */
  private Icon offlineRecordIcon()
  {
    return IconFactory.tintedIcon("res\\windows\\statusBar\\", "OfflineRecord.png", IconFactory.alertColor);
  }

  private Icon saveIcon()
  {
    return IconFactory.effectIcon("res\\windows\\patientRecord\\", "save.png", false, false, IconFactory.alertColor, 0.707f, true);
  }

  private Icon connectedIcon()
  {
    return IconFactory.plainIcon("res\\windows\\statusBar\\", "Connected.png");
  }

  private Icon disconnectedIcon()
  {
    return IconFactory.plainIcon("res\\windows\\statusBar\\", "Disconnected.png");
  }

  private Icon permanentOfflineIcon()
  {
    return IconFactory.tintedIcon("res\\windows\\statusBar\\", "Disconnected.png", IconFactory.alertColor);
  }

  private Icon stopwatchIcon()
  {
    return IconFactory.effectIcon("res\\windows\\statusBar\\", "Stopwatch.png", false, false, IconFactory.alertColor, 0.707f, true);
  }

  public static Icon testPatientIcon()
  {
    return IconFactory.effectIcon("res\\windows\\statusBar\\", "TestPatient.png", false, false, null, null, true);
  }

  /**
   * 1 * 5 * 60 * 1000 = 300000 ms, five minutes between extended-offline checks; a Swing timer
   * built with one delay also waits that long before its first tick.
   */
  private static final int refreshIntervalMs = 1 * 5 * 60 * 1000;
  private final BasePanel                 eastPanel                 = new BasePanel();
  private final BasePanel                 westPanel                 = new BasePanel();
  private final BasePanel                 centerPanel               = new BasePanel();
  private final NotificationBadge         pendingBadge              = new NotificationBadge();
  /**
   * Each label gets its own icon instance from the methods above; recordLabel and unsavedLabel
   * start with no message and receive their text through setMessageAndDuration.
   */
  private final InfoIconPanel    recordLabel                    = new InfoIconPanel(offlineRecordIcon(), null);
  private final InfoIconPanel    onlineLabel                    = new InfoIconPanel(connectedIcon(), "Working online");
  private final InfoIconPanel    offlineLabel                   = new InfoIconPanel(disconnectedIcon(), "Working offline");
  private final InfoIconPanel    permanentOfflineLabel          = new InfoIconPanel(permanentOfflineIcon(), "Permanently offline");
  private final InfoIconPanel    testPatientLabel               = new InfoIconPanel(testPatientIcon(), "Test Patient");
  private final InfoIconPanel    extendedOfflineLabel           = new InfoIconPanel(stopwatchIcon(), "Extended period offline - You must connect regularly to "
                                                                           + "ensure data is kept up to date.");
  private final InfoIconPanel    unsavedLabel                   = new InfoIconPanel(saveIcon(), null);

  /**
   * Mirrors whether startTimer has run. updateExtendedOffline checks it, so sync callbacks leave
   * the extended-offline notice alone until the timer is started.
   */
  private AtomicBoolean    timerActive               = new AtomicBoolean(false);
  /**
   * Calls actionPerformed on the Swing event thread at each interval.
   */
  private Timer            extendedOfflineTimer      = new Timer(StatusBar.refreshIntervalMs, this);

  public StatusBar()
  {
    try
    {
      initLayout();
      // Beans.isDesignTime is true inside GUI builders; there the panel is only laid out, with no
      // listeners and no initial connection label.
      if (!Beans.isDesignTime())
      {
        // Shows the offline label as the starting connection state before any callback arrives.
        onSyncCompleted();
        ApiRequests.registerListener(this);
        // Only this label gets the mouse listener, so mouseReleased reacts just to releases on the
        // permanent-offline indicator.
        permanentOfflineLabel.addMouseListener(this);
        EntityDatabase.getInstance().addListener(this, 37);
        EntityDatabase.getInstance().addListener(this, 0);
        JobQueue.getInstance().addListener(AllJobsProgress.getInstance());
      }
    }
    catch (Exception e)
    {
      // A failure during layout or registration is logged, leaving the bar constructed but
      // possibly without some listeners.
      DiagnosticLog.logException(e);
    }
  }

  private void initLayout()
  {
    setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, WidgetUtils.BORDER_COLOR));
    setLayout(new BorderLayout(0, 0));
    eastPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
    add(eastPanel, BorderLayout.EAST);
    // westPanel keeps the FlowLayout that BasePanel gives it and only has its gaps and alignment
    // tuned, whereas eastPanel and centerPanel get new layouts.
    FlowLayout layout = (FlowLayout)westPanel.getLayout();
    layout.setVgap(0);
    layout.setHgap(5);
    layout.setAlignment(FlowLayout.LEFT);
    centerPanel.setLayout(new GridLayout());
    add(westPanel, BorderLayout.WEST);
    add(centerPanel, BorderLayout.CENTER);
  }

  public void setActions(DataList actions)
  {
    // Old buttons are cleared first so repeated calls replace rather than append; a null or empty
    // list leaves the west panel empty.
    westPanel.removeAll();
    if (!CollectionUtils.isEmpty(actions))
    {
      int size = actions.size();
      for (int i = 0; i < size; i++)
      {
        // Every element must be a StatusBarAction or the cast throws.
        StatusBarAction action = (StatusBarAction)actions.get(i);
        ScreenButton button = new ScreenButton();
        button.setAction(action);
        westPanel.add(button);
      }
    }
    WidgetUtils.requestInitialFocus(westPanel);
  }

  @Override
  public void onSyncStarted()
  {
    // showStatus swaps the connection label; validate lays it out and the parent repaint redraws
    // the area the old label occupied.
    showStatus(onlineLabel);
    validate();
    Container parent = getParent();
    if (parent != null)
    {
      parent.repaint();
    }
    updateExtendedOffline();
  }

  @Override
  public void onSyncCompleted()
  {
    showStatus(offlineLabel);
    validate();
    Container parent = getParent();
    if (parent != null)
    {
      parent.repaint();
    }
    updateExtendedOffline();
  }

  @Override
  public void onSyncFailed()
  {
    // Unlike the other two sync callbacks, this one does not re-evaluate the extended-offline
    // notice.
    showStatus(permanentOfflineLabel);
    validate();
    Container parent = getParent();
    if (parent != null)
    {
      parent.repaint();
    }
  }

  @Override
  public void actionPerformed(ActionEvent event)
  {
    updateExtendedOffline();
  }

  private void updateExtendedOffline()
  {
    // Nothing changes until startTimer has set the flag; after that, ApiRequests.needsTimeResync
    // decides whether the notice is inserted or removed.
    if (timerActive.get())
    {
      if (ApiRequests.needsTimeResync())
      {
        showStatusComponent(extendedOfflineLabel);
      }
      else
      {
        eastPanel.remove(extendedOfflineLabel);
        eastPanel.validate();
        eastPanel.repaint();
      }
    }
  }

  private void showStatus(InfoIconPanel statusLabel)
  {
    // Removing all three before adding keeps one connection label in eastPanel, so calling this
    // twice with the same label does not duplicate it.
    eastPanel.remove(offlineLabel);
    eastPanel.remove(onlineLabel);
    eastPanel.remove(permanentOfflineLabel);
    eastPanel.add(statusLabel);
  }

  public void showStatusComponent(Component component)
  {
    // Removing first stops an already shown component from being added twice. Each of the three
    // connection labels is tried as the anchor because showStatus leaves only one of them in
    // eastPanel.
    eastPanel.remove(component);
    WidgetUtils.insertBefore(component, permanentOfflineLabel);
    WidgetUtils.insertBefore(component, offlineLabel);
    WidgetUtils.insertBefore(component, onlineLabel);
    validate();
    MainWindow.getInstance().repaint();
  }

  public void releaseComponent(Component component)
  {
    // Removing and then adding moves an already present component to the end of the grid instead
    // of duplicating it.
    centerPanel.remove(component);
    centerPanel.add(component);
    validate();
    MainWindow.getInstance().repaint();
  }

  @Override
  public void mouseClicked(MouseEvent event)
  {
  }

  @Override
  public void mousePressed(MouseEvent event)
  {
  }

  @Override
  public void mouseReleased(MouseEvent event)
  {
    // Only the status values tested below act; any other value makes the release do nothing.
    final int status = Session2.getOfflineStatus();
    if (status == 1)
    {
      MainWindow mainWindow = MainWindow.getInstance();

      // Blocked while a RecordScreen or PatientRecordScreen is displayed, so the password screen
      // does not replace a patient still being worked on.
      BaseFrame frame = mainWindow.getDisplayedScreen();
      if (frame instanceof RecordScreen || frame instanceof PatientRecordScreen)
      {
        WidgetUtils.showMessage("Please save or discard the current patient before trying to resolve your password.");
        return;
      }

      mainWindow.openScreen(ChangePasswordPanel.create("Resolve Password",
                                                    "<HTML>Your SystmOne username or password has changed since you last logged on.<BR>"
                                                        + "This normally happens when your password has been changed on SystmOne.<BR>"
                                                        + "You need resolve the conflict by entering your new password or log in offline.</HTML>",
                                                    null,
                                                    "Resolve password conflict"));
    }
    else if (status == 4)
    {
      // The message depends on whether UpdateTask is still running at the moment of release.
      if (UpdateTask.isRunning())
      {
        WidgetUtils.showMessage("Updates are currently in progress.");
      }
      else
      {
        WidgetUtils.showMessage("Updates are complete. Restart SystmOne Mobile Working.");
      }
    }
    else if (status == 7 || status == 13)
    {
      WidgetUtils.showMessage(Session2.getOfflineMessage(status));
    }
    else if (status == 8)
    {
      // Uses the same message source as statuses 7 and 13, but shows it for 5 * 1000 = 5000 ms.
      WidgetUtils.showMessageTimed(Session2.getOfflineMessage(status), 5 * 1000);
    }
    else if (status == 9)
    {
      MainWindow mainWindow = MainWindow.getInstance();
      BaseFrame frame = mainWindow.getDisplayedScreen();
      if (frame instanceof RecordScreen || frame instanceof PatientRecordScreen)
      {
        WidgetUtils.showMessage("Please save or discard the current patient before trying to change your expired password.");
        return;
      }
      // Changing an expired password also needs a logged-on user, checked after the
      // displayed-screen test.
      if (Session2.getCurrentUser() == null)
      {
        WidgetUtils.showMessage("Please log on in offline mode before attempting to change your expired password.");
        return;
      }
      mainWindow.openScreen(ChangePasswordPanel.create("Change password",
                                                    "<HTML>Your SystmOne password has expired.<BR>"
                                                        + "You need to change your password before going online.</HTML>",
                                                    null,
                                                    "Change expired password"));
    }
  }

  @Override
  public void mouseEntered(MouseEvent event)
  {
  }

  @Override
  public void mouseExited(MouseEvent event)
  {
  }

  public void scheduleRefresh()
  {
    // RefreshTask passes a new DataList rather than query results, so this path refreshes the
    // badge count while the acknowledgement check has no results of its own to scan.
    ThreadUtils.runOnUi(new RefreshTask(this));
  }

  void updatePendingBadge(DataList results)
  {
    // The badge counts Notification user errors, not the size of results; results only feed the
    // acknowledgement check.
    int size = Notification.getUserErrors().size();
    pendingBadge.setCount(size);
    if (size == 0)
    {
      eastPanel.remove(pendingBadge);
    }
    else
    {
      // Inserted only when it has no parent, so repeated refreshes update the count without
      // re-adding it; ImmediateNotificationsPanel.showIfNeeded still runs on every non-zero
      // refresh.
      if (pendingBadge.getParent() == null)
      {
        showStatusComponent(pendingBadge);
      }
      ImmediateNotificationsPanel.showIfNeeded();
    }
    checkUnacknowledged(results);
  }

  private void checkUnacknowledged(DataList results)
  {
    // Stops at the first unloaded Notification whose hasOohCase is false, so at most one info
    // message appears per call; other entity types and loaded entities are ignored.
    int size = results.size();
    for (int i = 0; i < size; i++)
    {
      Entity entity = (Entity)results.get(i);
      if (!(entity.isLoaded()))
      {
        if ((entity instanceof Notification) && !((Notification)entity).hasOohCase())
        {
          InfoBox.displayInfo("There are some notifications that need acknowledging.");
          return;
        }
      }
    }
  }

  public void showPatientStatus(Patient patient)
  {
    // Both patient labels are removed first, so a null patient, or one with neither flag, clears
    // them.
    eastPanel.remove(recordLabel);
    eastPanel.remove(testPatientLabel);
    if (patient != null)
    {
      if (patient.isTestPatient())
      {
        // The test-patient message lasts 3000 ms and the record status 5 * 1000 = 5000 ms; a blank
        // record status shows no record label.
        testPatientLabel.setMessageAndDuration("This patient is a test patient", 3000);
        showStatusComponent(testPatientLabel);
      }
      String s = patient.getRecordStatus();
      if (!StringUtils.isBlank(s))
      {
        recordLabel.setMessageAndDuration(s, 5 * 1000);
        showStatusComponent(recordLabel);
      }
    }
  }

  @Override
  public void onResults(DataList results)
  {
    updatePendingBadge(results);
    // Only result lists whose first element is a Patient refresh the unsaved notice.
    if (results.getFirst() instanceof Patient)
    {
      updateUnsavedNotice();
    }
  }

  public void startTimer()
  {
    // Returns early when the timer is already running, so the timer and the flag stay as they are.
    if (extendedOfflineTimer.isRunning())
    {
      return;
    }
    extendedOfflineTimer.start();
    timerActive.set(true);
  }

  public void stopTimer()
  {
    // Clearing the flag as well means later sync callbacks leave the extended-offline notice
    // untouched, including one already shown.
    extendedOfflineTimer.stop();
    timerActive.set(false);
  }

  public BasePanel getCenterPanel()
  {
    return centerPanel;
  }

  public boolean isStatusBar()
  {
    return true;
  }

  public void updateUnsavedNotice()
  {
    // The count of entities returned for 0 picks the wording: 1 gives "There is 1 patient
    // record...", while 3 gives "There are 3 patient records...".
    int size = EntityDatabase.getInstance().getEntities(0).size();
    if (size > 0)
    {
      String s = "There is " + size + " patient record which has not yet been saved to SystmOne. "
          + "This will be saved when an internet connection is available.";
      if (size > 1)
      {
        s = "There are " + size + " patient records which have not yet been saved to SystmOne. "
            + "These will be saved when an internet connection is available.";
      }
      unsavedLabel.setMessageAndDuration(s, 5 * 1000);
      showStatusComponent(unsavedLabel);
    }
    else
    {
      eastPanel.remove(unsavedLabel);
      // Calling invalidate before validate forces eastPanel to lay out again once the label has
      // been removed.
      eastPanel.invalidate();
      eastPanel.validate();
      eastPanel.repaint();
    }
  }
}
