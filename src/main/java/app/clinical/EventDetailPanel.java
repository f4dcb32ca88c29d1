/*
 * Base panel that shows one PatientEvent: a header of action buttons, a patient tile, notes, a
 * quick-glance button and care plans, with subclasses filling event-specific content through
 * fillEventDetails. showEvent stores the event in a field that the button handlers, quick-glance
 * lookup and care-plan filter all read, so it must run before any of them act. Button presses
 * arrive as command strings through onText and become a finish, start, cancel or rebook of the
 * held event. The cancel dialog and outcome screen come from abstract factory methods. onResults
 * swaps in an equal event from a result list.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.beans.Beans;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.AutoHeightPanel;
import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.TitledIconButton;
import app.ui.windows.screen.widget.WidgetUtils;

public abstract class EventDetailPanel extends BasePanel implements TextListener, ResultListener, ComponentAttacher {

   /**
    * Null until showEvent or setEvent runs; the handlers below dereference it without checking.
    */
   private PatientEvent event = null;
   /**
    * Unique id of the template found by updateQuickGlance, passed on when the quick-glance button
    * is pressed; it stays empty if no template was found.
    */
   private String quickGlanceUid = "";

   public EventDetailPanel() {
      try {
         buildLayout();
         // Beans.isDesignTime is true inside a GUI builder, so icon loading, borders and the
         // user-settings lookup in updateQuickGlance are skipped there.
         if (Beans.isDesignTime() == false) {
            finishedButton.setLeadingIcon(IconFactory.scaledIcon("res\\windows\\patientRecord\\", "Check patient.png", 0.8f));
            cancelButton.setLeadingIcon(IconFactory.effectIcon("res\\windows\\misc\\", "Delete.png", false, false, IconFactory.alertColor, 0.8f));
            rebookButton.setLeadingIcon(IconFactory.effectIcon("res\\windows\\misc\\", "Delete.png", false, false, IconFactory.alertColor, 0.8f));
            startedButton.setLeadingIcon(IconFactory.scaledIcon("res\\windows\\patientRecord\\", "Check patient.png", 0.8f));
            quickGlanceButton.setLeadingIcon(IconFactory.scaledIcon("res\\windows\\patientRecord\\", "View.png", 0.7f));
            statusPanel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, WidgetUtils.DARK_BLUE_COLOR));
            contentPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
            // No event is held yet, so only the user setting and the template lookup decide
            // whether the button stays.
            updateQuickGlance();
         }
      } catch (Throwable e) {
         DiagnosticLog.logException(e);
      }
   }

   private void buildLayout() {
      setLayout(new BorderLayout());

      // With the horizontal bar disabled, the content is fitted to the viewport width and scrolls
      // only vertically.
      scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      add(scrollPane);

      // The header stacks the button row, patient tile, notes row and care-plan area in the order
      // they are added below; showEvent may later insert a status panel at index 0.
      ColumnWrapLayout headerLayout = new ColumnWrapLayout();
      headerPanel.setLayout(headerLayout);

      contentPanel.setLayout(new BorderLayout(5, 0));
      contentPanel.add(headerPanel, BorderLayout.NORTH);

      headerPanel.add(buttonPanel);
      headerPanel.add(statusPanel);

      notesPanel.setLayout(new BorderLayout(0, 0));
      notesPanel.add(notesLabel, BorderLayout.WEST);
      notesLabel.setForeground(WidgetUtils.DARK_BLUE_COLOR);
      notesLabel.setIcon(IconFactory.effectIcon("res\\windows\\patientRecord\\", "Notes.png", false, false, null, 0.75f, true));
      notesLabel.setText("Notes: ");
      notesLabel.setHorizontalAlignment(SwingConstants.CENTER);
      notesPanel.add(notesArea, BorderLayout.CENTER);
      // This placeholder remains until showEvent sets the notes.
      notesArea.setText("Placeholder");
      headerPanel.add(notesPanel);

      notesPanel.add(quickGlancePanel, BorderLayout.EAST);
      quickGlancePanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 2));
      // onText matches this command string to open the quick-glance view.
      quickGlanceButton.setActionCommand("Quick Glance View");
      quickGlancePanel.add(quickGlanceButton);

      TableFlowLayout flowLayout = new TableFlowLayout();
      flowLayout.setFillColumn(-1);
      flowLayout.setHgap(10);
      flowLayout.setVgap(5);

      headerPanel.add(carePlanPanel);
      carePlanPanel.setLayout(flowLayout);

      rebookButton.setTitle("Cancel and Rebook");

      buttonPanel.setPreferredSize(new Dimension(10, 40));
      // Zero rows with four columns puts the four action buttons on one row of equal-width cells.
      buttonPanel.setLayout(new GridLayout(0, 4, 0, 0));
      buttonPanel.add(startedButton);
      buttonPanel.add(finishedButton);
      buttonPanel.add(cancelButton);
      buttonPanel.add(rebookButton);

      cancelButton.setTitle("Cancel");
      cancelButton.setActionCommand("Cancel");

      finishedButton.setTitle("Mark as Finished");

      startedButton.setTitle("Mark as Started");

   }
   private final BasePanel carePlanPanel = new BasePanel();
   private final ReusableLabel notesLabel = new ReusableLabel();
   private final AutoHeightPanel notesArea = new AutoHeightPanel();
   private final BasePanel buttonPanel = new BasePanel();
   private final TitledIconButton finishedButton = new TitledIconButton(11f);
   private final TitledIconButton cancelButton = new TitledIconButton(11f);
   private final PatientTile statusPanel = new PatientTile();
   private final TitledIconButton rebookButton = new TitledIconButton(11f);
   private final BasePanel contentPanel = new BasePanel();
   private final AnimatedScrollPane scrollPane = new AnimatedScrollPane(contentPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
   private final BasePanel headerPanel = new BasePanel();
   private final TitledIconButton startedButton = new TitledIconButton(11f);
   private final BasePanel notesPanel = new BasePanel();
   private final BasePanel quickGlancePanel = new BasePanel();
   private final TitledIconButton quickGlanceButton = new TitledIconButton(11f);

   public final void showEvent(PatientEvent event) {
      // A null event is logged and ignored, leaving whatever was shown before.
      if (event == null) {
         DiagnosticLog.logErrorMessage("Null event passed in, this shouldn't happen.");
         return;
      }
      this.event = event;
      String eventName = event.getTypeDescription();
      Patient patient = event.getPatient();
      if (patient != null) {
         String patUid = patient.getUniqueId();
         // The event's patient is looked up in the local entity database. When it is found, the
         // patient takes over the stored key and is flagged as stored locally; otherwise the flag
         // is cleared.
         Patient storedPatient = (Patient) EntityDatabase.getInstance().findEntity(0, patUid);
         if (storedPatient != null) {
            patient.setStoredKey(storedPatient.getStoredKey());
            patient.setStoredLocally(true);
         } else {
            patient.setStoredLocally(false);
         }
         // The tile receives this panel as its callback target, and care plans are loaded only
         // when a patient is present.
         statusPanel.bind(patient, this);
         loadCarePlans(patient);
      } else {
         // Without a patient there is no tile and no care-plan section.
         statusPanel.setVisible(false);
      }

      String prettyNotes = event.getStatusLabel();
      if (StringUtils.isNullOrEmpty(prettyNotes)) {
         prettyNotes = "No notes";
      }
      // Notes are escaped before being wrapped in HTML tags, so characters such as < or & in the
      // text display literally instead of being parsed as markup.
      prettyNotes = HtmlText.escapeHtml(prettyNotes);

      notesArea.setText("<HTML>" + prettyNotes + "</HTML>");
      notesLabel.setText(eventName + " Notes:");

      cancelButton.setTitle("Cancel " + eventName);

      // Each action button is usable only when its matching check holds: cancel with isVisitTypeB,
      // rebook with isVisitTypeC, finish with isVisitTypeA, and start with isAppointmentType.
      boolean canCancel = event.isVisitTypeB();
      cancelButton.setReadOnly(canCancel == false);

      boolean canRebook = event.isVisitTypeC();
      rebookButton.setReadOnly(canRebook == false);

      boolean canFinish = event.isVisitTypeA();
      finishedButton.setReadOnly(canFinish == false);

      boolean canStartVisit = event.isAppointmentType();
      startedButton.setReadOnly(canStartVisit == false);

      // If any of these session conditions holds, the whole action row is hidden, whatever
      // read-only states were just set.
      if (Session2.isOnlineAccessAllowed() || (Session2.isPatientAccessAllowed() && this.event instanceof Appointment5) || Session2.isTwoFactorEnabled()) {
         buttonPanel.setVisible(false);
      }

      // This re-check runs now that the event is known, so an event without a patient id loses the
      // quick-glance button.
      updateQuickGlance();

      // Subclass content is filled after the shared header, so it can rely on the stored event.
      fillEventDetails(event);

      //Here we build a panel to show the state of the visit
      if (event.isActionable()) {
         // Actionable events keep the button row; the status panel below is built only for events
         // that are no longer actionable.
         return;
      }

      BasePanel visitStatusPanel = new BasePanel();

      String visitStateDesc = this.event.getVisitType();

      String visitLabel = "<HTML>Status: " + visitStateDesc + "</HTML>";
      ReusableLabel label = new ReusableLabel(visitLabel);
      WidgetUtils.setFontStyleAndSize(label, Font.BOLD, 14f);
      visitStatusPanel.add(label);

      // The button row is taken out, and a bold "Status:" label showing the visit type is put
      // first in the header in its place.
      headerPanel.remove(buttonPanel);
      headerPanel.add(visitStatusPanel, 0);
   }

   private void updateQuickGlance() {
      //Update the quick glance view
      String quickGlancViewUid = Session2.getCurrentUser().getSetting("QuickGlanceView");
      // The button is removed when the event has no patient id, when the user has no
      // QuickGlanceView setting, or when no template has that id; with no event yet, only the last
      // two checks apply.
      if (event != null && StringUtils.isBlank(event.getPatientUniqueId())) {
         quickGlancePanel.remove(quickGlanceButton);
         return;
      }

      if (StringUtils.isNullOrEmpty(quickGlancViewUid)) {
         quickGlancePanel.remove(quickGlanceButton);
         return;
      }

      // Only the latest template for the id is used, and its own uid, not the setting value, is
      // kept for openQuickGlance.
      Template template = Template.getLatestByUniqueId(quickGlancViewUid);
      if (template == null) {
         quickGlancePanel.remove(quickGlanceButton);
         return;
      }

      String displayName = template.getName2();
      quickGlanceUid = template.getUniqueId();
      quickGlanceButton.setTitle(displayName);
      // Re-adding the button to the same container is allowed, because Swing first removes a
      // component from its current parent.
      quickGlancePanel.add(quickGlanceButton);
   }

   private void loadCarePlans(Patient patient) {
      // Care plans are read from the local patient record, so a patient not yet downloaded gets
      // only a prompt label.
      if (patient.isDownloaded() == false) {
         ReusableLabel label = new ReusableLabel();
         label.setText("Download the patient to view active care plans");
         carePlanPanel.add(label);
         return;
      }

      DelimitedSet eventServices = getAllowedCarePlanIds();

      // The local record is fetched again by unique id; if none exists, nothing is added, not even
      // the empty-plans label.
      Patient localPatient = Patient.findByUniqueId(patient.getUniqueId());
      if (localPatient != null) {
         DataList carePlans = localPatient.getCarePlans();
         if (DataList.isNullOrEmpty(carePlans)) {
            ReusableLabel label = new ReusableLabel();
            label.setText("No active care plans");
            carePlanPanel.add(label);
            return;
         }
         // A plan becomes a PerformCarePlanPanel only if it is active, schedule-owned and allowed
         // by the linked-plan set, and an empty set allows every plan. For example, a Visit linked
         // to plans P1 and P2 shows at most those two, while a non-Visit event shows all active
         // schedule-owned plans.
         for (int c = 0; c < carePlans.size(); c++) {
            CarePlan plan = (CarePlan) carePlans.get(c);
            if (plan.isActive() == false) {
               continue;
            }
            if (plan.isScheduleOwned() == false) {
               continue;
            }
            String planId = plan.getUniqueId();
            boolean allowed = eventServices.isEmpty() || eventServices.contains(planId);
            if (allowed == false) {
               continue;
            }
            PerformCarePlanPanel panel = new PerformCarePlanPanel();
            panel.bind(plan, event);
            carePlanPanel.add(panel);
         }
      }
   }

   private DelimitedSet getAllowedCarePlanIds() {
      // Collects the linked care-plan ids of a Visit; for any other event type the set stays
      // empty, which loadCarePlans treats as no restriction.
      DelimitedSet servicesIds = new DelimitedSet();
      if (event instanceof Visit) {
         Visit visit = (Visit) event;
         DataList planLinks = visit.getCarePlanLinks();
         for (int l = 0; l < planLinks.size(); l++) {
            VisitCarePlanLink link = (VisitCarePlanLink) planLinks.get(l);
            servicesIds.add(link.getLinkedCarePlanId());
         }
      }
      return servicesIds;
   }

   /**
    * showEvent calls this after the common header is filled; RotaEventPanel, for one, adds its
    * body to getContentPanel().
    */
   public abstract void fillEventDetails(PatientEvent event);

   @Override
   public void attachComponent(Patient patient, java.awt.Component src) {
      // The patient's unique id is what is passed to showDialog as its first argument.
      String storedKey = patient.getUniqueId();
      HashMap idMap = event.getEventIdMap();
      String referrerUid = event.getReferralInUniqueId();
      // A referral id is added under "Referral" only when the event has a non-empty one; the map
      // itself comes from the event.
      if (StringUtils.isNullOrEmpty(referrerUid) == false) {
         idMap.put("Referral", referrerUid);
      }
      PatientRecordScreen.showDialog(storedKey, src, idMap);
   }

   @Override
   public void onText(String actionCommand) {
      // Commands are matched by exact string. "Cancel" opens the cancel dialog without rebooking,
      // and "Cancel and Rebook" opens it with rebooking. Any other string is only logged.
      if (actionCommand.equals("Mark as Finished")) {
         markFinished();
      } else if (actionCommand.equals("Cancel")) {
         openRebookDialog(false);
      } else if (actionCommand.equals("Cancel and Rebook")) {
         openRebookDialog(true);
      } else if (actionCommand.equals("Mark as Started")) {
         markStarted();
      } else if (actionCommand.equals("Quick Glance View")) {
         openQuickGlance();
      } else {
         DiagnosticLog.logErrorMessage("Unexpected actionCommand -" + actionCommand);
      }
   }

   private void openQuickGlance() {
      HashMap options = new HashMap();
      // The template uid is passed under the same QuickGlanceView key that the user setting uses.
      options.put("QuickGlanceView", quickGlanceUid);
      PatientRecordScreen.showDialog(event.getPatientUniqueId(), quickGlanceButton, options);
   }

   private void openRebookDialog(boolean autoRebook) {
      // The subclass supplies the dialog, which is opened on the held event with the rebook flag
      // before it is shown.
      CancelEventDialog dialog = createCancelDialog();
      dialog.open(event, autoRebook);
      WidgetUtils.showPanelWithOptions(dialog, true, "");
   }

   /**
    * Both branches mark the result of event.copy() as arrived, not the held event. A submittable
    * event goes to the outcome form screen; any other is saved at once.
    */
   public void markFinished() {
      PatientEvent duplicate = (PatientEvent) event.copy();
      if (event.canBeSubmitted(false)) {
         duplicate.markAsArrived();
         MainWindow.showScreen(createHistoryPanel(duplicate));
      } else {
         duplicate.markAsArrived();
         SaveEntityJob.saveEntity(duplicate);
      }

   }

   private void markStarted() {
      // Unlike markFinished, this changes the held event itself rather than a copy, then saves it.
      event.markAsCompleted();
      SaveEntityJob.saveEntity(event);
   }

   public abstract CancelEventDialog createCancelDialog();

   public abstract RecordOutcomePanel createHistoryPanel(PatientEvent event);

   @Override
   public void onResults(DataList results) {
      // indexOf matches by equals, so an equal event from the results replaces the held one; if
      // none matches, the held event is kept. Labels and buttons are not refreshed here.
      int indexOf = results.indexOf(event);
      if (indexOf > -1) {
         event = (PatientEvent) results.get(indexOf);
      }
   }

   public PatientEvent getEvent() {
      return event;
   }

   public void setEvent(PatientEvent event) {
      // Only the field is replaced; nothing on screen changes until showEvent runs.
      this.event = event;
   }

   public BasePanel getContentPanel() {
      // The header occupies NORTH of this BorderLayout panel, so subclasses add their content to
      // the other regions.
      return contentPanel;
   }
}
