/*
 * Shows two SummaryCountPanels, one for events of type 1 labelled Visits and one for type 33
 * labelled Appointments. A Swing timer calls refreshSummary every second to reset their titles and
 * recount. setEvents only stores the list, and refreshPanels must then run to hand each child its
 * filtered copy: refreshSummary reads this panel's list for the titles, but the children count
 * their own lists.
 */
package app.clinical;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

import app.ui.windows.screen.widget.BasePanel;

public final class HomeSummaryPanel extends BasePanel implements ActionListener {

   private DataList events = new DataList();
   /**
    * Fires on the event dispatch thread every 1000 ms once the constructor starts it; unInit stops
    * it.
    */
   private Timer refreshTimer = new Timer(1000, this);

   public HomeSummaryPanel() {
      try {
         buildLayout();
         refreshTimer.start();
      } catch (Throwable t) {
         DiagnosticLog.logException(t);
      }
   }

   private void buildLayout() {
      setLayout(new ColumnWrapLayout());

      setOpaque(false);

      add(visitsPanel);
      add(appointmentsPanel);

   }
   SummaryCountPanel visitsPanel = new SummaryCountPanel();
   SummaryCountPanel appointmentsPanel = new SummaryCountPanel();

   public void refreshPanels() {
      // Each child filters the shared list down to its own type and keeps only that result.
      visitsPanel.setEvents(events, 1, "Visits");
      appointmentsPanel.setEvents(events, 33, "Appointments");
   }

   @Override
   public void unInit() {
      super.unInit();
      // Stopping the timer ends the per-second refreshes once the panel is torn down.
      refreshTimer.stop();
   }

   public void setEvents(DataList eventsList) {
      this.events = eventsList;
   }

   public void refreshSummary() {
      // The cast requires every type-1 event to be a Visit.
      Visit nextVisit = (Visit) PatientEvent.findEarliestOfType(1, events);
      if (nextVisit != null) {
         String prettyDate = PatientEvent.formatDtEvent(nextVisit);
         String fullText = "<HTML>Your next visit is in <B>" + prettyDate + "</B>";
         fullText = fullText + "</HTML>";
         visitsPanel.setTitle(fullText);
      } else {
         visitsPanel.setTitle("<HTML>You have no more visits today</HTML>");
      }

      // The cast requires every type-33 event to be an Appointment5.
      Appointment5 nextAppointment = (Appointment5) PatientEvent.findEarliestOfType(33, events);
      if (nextAppointment != null) {
         String prettyDate = PatientEvent.formatDtEvent(nextAppointment);
         String fullText = "<HTML>Your next appointment is in <B>" + prettyDate + "</B>";
         String rotaName = nextAppointment.getRotaName();
         if (StringUtils.isNullOrEmpty(rotaName) == false) {
            // The rota name is escaped because it is inserted into HTML.
            fullText = fullText + " and is for rota <B>" + HtmlText.escapeHtml(rotaName) + "</B>";
         }
         fullText = fullText + "</HTML>";
         appointmentsPanel.setTitle(fullText);
      } else {
         appointmentsPanel.setTitle("<HTML>You have no more appointments today</HTML>");
      }
      
      // Counts are recomputed from each child's stored filtered list on every tick.
      visitsPanel.refreshCounts();
      appointmentsPanel.refreshCounts();
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      refreshSummary();
   }
}
