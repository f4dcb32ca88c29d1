/*
 * Appointment subclass of EventDetailPanel. It adds a details label to the shared content panel,
 * fills it with rota, caseload and location rows, and supplies the appointment cancel dialog and
 * the rebook outcome screen that the base class's buttons open.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.border.EmptyBorder;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;

/**
 * Detail panel for appointments. fillEventDetails and createHistoryPanel cast to Appointment5, so
 * any other event type throws ClassCastException.
 */
public final class RotaEventPanel extends EventDetailPanel {

   /**
    * Same RGB triple as the title label colour below, converted by StringUtils.rgbToHex for the
    * row headings passed to appendLabel.
    */
   private static final String HEADING_COLOUR = StringUtils.rgbToHex(30, 84, 148);

   public RotaEventPanel() {
      try {
         buildLayout();
         
      } catch (Throwable e) {
         DiagnosticLog.logException(e);
      }
   }

   private void buildLayout() {
      // The shared header holds NORTH of the content panel, so the body takes CENTER.
      getContentPanel().add(bodyPanel, BorderLayout.CENTER);

      bodyPanel.setLayout(new BorderLayout(0, 0));
      // Details sit at NORTH of the body, so they keep their preferred height instead of
      // stretching.
      bodyPanel.add(detailsPanel, BorderLayout.NORTH);

      detailsPanel.setBorder(new EmptyBorder(10, 0, 10, 0));
      BorderLayout layout = new BorderLayout();
      detailsPanel.setLayout(layout);
      detailsPanel.add(detailsLabel, BorderLayout.CENTER);

      titleLabel.setForeground(new Color(30, 84, 148));

   }

   private final BasePanel detailsPanel = new BasePanel();
   private final ReusableLabel detailsLabel = new ReusableLabel();
   private final ReusableLabel titleLabel = new ReusableLabel();
   private final BasePanel bodyPanel = new BasePanel();

   @Override
   public void fillEventDetails(PatientEvent event) {
      // The cast throws for any event that is not an Appointment5.
      Appointment5 appointment = (Appointment5) event;
      String rotaName = appointment.getRotaName();
      String caseloadName = appointment.getCaseload();
      String locName = appointment.getLocation();

      // Each value is escaped before insertion because the rows are rendered as HTML.
      rotaName = HtmlText.escapeHtml(rotaName);
      caseloadName = HtmlText.escapeHtml(caseloadName);
      locName = HtmlText.escapeHtml(locName);

      DataList rows = new DataList();
      StringBuilder sb = new StringBuilder();
      // Each row is a coloured heading followed by the value, for example "Rota name: " then the
      // escaped rota name.
      StringUtils.appendLabel(sb, "Rota name: ", false, HEADING_COLOUR);
      sb.append(rotaName);
      rows.add(sb.toString());

      StringBuilder sb2 = new StringBuilder();
      StringUtils.appendLabel(sb2, "Caseload: ", false, HEADING_COLOUR);
      sb2.append(caseloadName);
      rows.add(sb2.toString());

      StringBuilder sb3 = new StringBuilder();
      StringUtils.appendLabel(sb3, "Location: ", false, HEADING_COLOUR);
      sb3.append(locName);
      rows.add(sb3.toString());

      StringBuilder sb4 = new StringBuilder();

      // The three rows are combined into HTML wrapped to a width of 700 pixels, measured against
      // detailsLabel.
      String prettyHtml = WidgetUtils.wrapToHtml(rows, detailsLabel, 700);

      detailsLabel.setText(prettyHtml);
   }

   @Override
   public RecordOutcomePanel createHistoryPanel(PatientEvent event) {
      // The outcome screen is a RebookAppointmentPanel on the copy handed over by markFinished,
      // with both flags false.
      Appointment5 appointment = (Appointment5) event;
      return new RebookAppointmentPanel(appointment, false, false);
   }

   @Override
   public CancelEventDialog createCancelDialog() {
      // Both the Cancel and the Cancel and Rebook buttons open this dialog.
      return new AppointmentCancelDialog();
   }

   public boolean isSelfContained() {
      return true;
   }

}
