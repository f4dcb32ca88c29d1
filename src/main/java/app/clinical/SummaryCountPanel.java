/*
 * For one event type, shows an icon with a unit caption on the left, two bold counts captioned
 * Done and Total, and an HTML title. setEvents keeps only events of the given type and refreshes
 * the counts. refreshCounts can be called again later to recompute from that stored list, and
 * setTitle reflows the title to the label's current width.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;

public final class SummaryCountPanel extends BasePanel {

   /**
    * Holds only the filtered events of one type after setEvents; it is empty until then, so both
    * counts start at 0.
    */
   private DataList events = new DataList();

   public SummaryCountPanel() {
      try {
         buildLayout();
         setCountFonts();
      } catch (Throwable t) {
         DiagnosticLog.logException(t);
      }
   }

   private void buildLayout() {
      setLayout(new BorderLayout());

      setOpaque(false);
      add(countsPanel, BorderLayout.CENTER);

      countsPanel.setLayout(new BorderLayout(0, 0));

      // The two count groups sit side by side in a centred flow with 15-pixel gaps, at WEST of the
      // counts area, while the title fills CENTER.
      visitsPanel.setLayout(countLayout);
      countsPanel.add(visitsPanel, BorderLayout.WEST);

      // The first group pairs a count with Done and the second with Total; both show counts for
      // whichever type setEvents received.
      visitsPanel.add(visitsCountPanel);
      visitsCountPanel.setLayout(new ColumnWrapLayout());
      visitsCountLabel.setHorizontalAlignment(SwingConstants.CENTER);
      visitsCountPanel.add(visitsCountLabel);
      visitsDoneLabel.setHorizontalAlignment(SwingConstants.CENTER);
      visitsCountPanel.add(visitsDoneLabel);

      visitsPanel.add(appointmentsCountPanel);
      appointmentsCountPanel.setLayout(new ColumnWrapLayout());
      appointmentsCountLabel.setHorizontalAlignment(SwingConstants.CENTER);
      appointmentsCountPanel.add(appointmentsCountLabel);
      appointmentsTotalLabel.setHorizontalAlignment(SwingConstants.CENTER);
      appointmentsCountPanel.add(appointmentsTotalLabel);

      countsPanel.add(titleLabel, BorderLayout.CENTER);

      unitLabel.setText("");
      unitLabel.setPreferredSize(new Dimension(10, 20));
      unitLabel.setOpaque(false);
      unitLabel.setHorizontalAlignment(SwingConstants.CENTER);
      unitLabel.setForeground(WidgetUtils.DARK_BLUE_COLOR);

      captionPanel.setBorder(new EmptyBorder(2, 0, 2, 0));
      // The left caption column, 80 pixels wide, holds the unit name on top and the type icon
      // below it.
      add(captionPanel, BorderLayout.WEST);
      captionPanel.setLayout(new BorderLayout(0, 0));
      captionPanel.add(iconLabel, BorderLayout.CENTER);
      captionPanel.setPreferredSize(new Dimension(80, 10));

      iconLabel.setPreferredSize(new Dimension(50, 0));
      iconLabel.setOpaque(false);
      iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
      captionPanel.add(unitLabel, BorderLayout.NORTH);
      captionPanel.setOpaque(false);
   }
   private final BasePanel countsPanel = new BasePanel();
   private final BasePanel visitsPanel = new BasePanel();
   private final BasePanel visitsCountPanel = new BasePanel();
   private final BasePanel appointmentsCountPanel = new BasePanel();
   private final ReusableLabel visitsCountLabel = new ReusableLabel("0");
   private final ReusableLabel visitsDoneLabel = new ReusableLabel("Done");
   private final ReusableLabel appointmentsCountLabel = new ReusableLabel("0");
   private final ReusableLabel appointmentsTotalLabel = new ReusableLabel("Total");
   private final FlowLayout countLayout = new FlowLayout(FlowLayout.CENTER, 15, 5);
   private final ReusableLabel titleLabel = new ReusableLabel();
   private final ReusableLabel unitLabel = new ReusableLabel();
   private final ReusableLabel iconLabel = new ReusableLabel();
   private final BasePanel captionPanel = new BasePanel();

   public void setEvents(DataList events, int type, String name) {
      // -1 asks getTypeIcon for the unscaled icon; a type other than 1 or 33 yields a null icon.
      Icon typeIcon = PlannerEventCell.getTypeIcon(type, -1);

      // Only the filtered result is kept, and later recounts use it until setEvents runs again.
      this.events = PatientEvent.filterByType(events, type);
      unitLabel.setText(name);
      iconLabel.setIcon(typeIcon);
      refreshCounts();

   }

   private void setCountFonts() {
      // The counts are bold, and the Done and Total captions are set to size 9.
      WidgetUtils.setFontStyle((Component) visitsCountLabel, Font.BOLD);
      WidgetUtils.setFontStyle((Component) appointmentsCountLabel, Font.BOLD);

      WidgetUtils.setFontSize((Component) visitsDoneLabel, 9f);
      WidgetUtils.setFontSize((Component) appointmentsTotalLabel, 9f);
   }

   public void refreshCounts() {
      // Total shows the size of the filtered list, and the Done count shows what
      // PatientEvent.countCancelled returns for it; for example, five events of which two are
      // counted display 5 and 2.
      int totalAppointments = events.size();
      int totalVisits = PatientEvent.countCancelled(events);
      appointmentsCountLabel.setText("" + totalAppointments);
      visitsCountLabel.setText("" + totalVisits);
   }

   public void setTitle(String labelText) {
      titleLabel.setText(labelText);
      // The title is laid out 3 pixels narrower than the label's current width; before the label
      // has been laid out that width is 0, which gives -3.
      int width = titleLabel.getWidth();
      titleLabel.layoutForWidth(width - 3);

   }

}
