/*
 * Shows one outgoing referral as a bordered card with an icon and a column of labelled rows for
 * creation date, referrer, recipient, details, service and end date. populate fills each row,
 * hiding rows with empty text, and changes the font style of the details value. An open referral
 * keeps the plain icon and no end-date row; a closed one gets the alert-tinted icon and its end
 * date when that has text.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.LabelledComponent;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;

public final class ReferralSummaryPanel extends BasePanel
{
   /**
    * Label width shared by all rows so the values start in one column.
    */
   private static final int LABEL_WIDTH = 150;
   
   public ReferralSummaryPanel()
   {
      try
      {
         buildLayout();
      }
      catch (Throwable th)
      {
        DiagnosticLog.logException(th);
      }
   }
   
   private void buildLayout()
   {
      setLayout(new BorderLayout());
      setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, WidgetUtils.BORDER_COLOR));
      
      add(iconPanel, BorderLayout.WEST);
      iconPanel.add(iconLabel);

      add(detailsPanel, BorderLayout.CENTER);
      detailsPanel.setLayout(new ColumnWrapLayout());
      
      detailsPanel.add(createdRow);
      detailsPanel.add(referrerRow);
      detailsPanel.add(referredToRow);
      detailsPanel.add(detailsRow);
      // This row has no label. It shows the service referred to, under the details.
      detailsPanel.add(blankRow);
      detailsPanel.add(endDateRow);
      // Shown only by populate, for a referral that is not open.
      endDateRow.setVisible(false);
   }
   
   private final BasePanel iconPanel = new BasePanel();
   private final BasePanel detailsPanel = new BasePanel();
   private final ReusableLabel iconLabel = new ReusableLabel();
   private final ReusableLabel createdValue = new ReusableLabel();
   private final LabelledComponent createdRow =
      new LabelledComponent(
      "Created:", createdValue,
      LABEL_WIDTH, WidgetUtils.DARK_BLUE_COLOR);
   private final ReusableLabel referrerValue = new ReusableLabel();
   private final LabelledComponent referrerRow =
      new LabelledComponent(
      "Referrer:", referrerValue,
      LABEL_WIDTH, WidgetUtils.DARK_BLUE_COLOR);
   private final ReusableLabel referredToValue = new ReusableLabel();
   private final LabelledComponent referredToRow =
      new LabelledComponent(
      "Referred to:", referredToValue,
      LABEL_WIDTH, WidgetUtils.DARK_BLUE_COLOR);
   private final ReusableLabel detailsValue = new ReusableLabel();
   private final LabelledComponent detailsRow =
      new LabelledComponent(
      "Details:", detailsValue,
      LABEL_WIDTH, WidgetUtils.DARK_BLUE_COLOR);
   private final ReusableLabel blankValue = new ReusableLabel();
   private final LabelledComponent blankRow =
      new LabelledComponent(
      "", blankValue,
      LABEL_WIDTH, WidgetUtils.DARK_BLUE_COLOR);
   private final ReusableLabel endDateValue = new ReusableLabel();
   private final LabelledComponent endDateRow =
      new LabelledComponent(
      "End date:", endDateValue,
      LABEL_WIDTH, WidgetUtils.DARK_BLUE_COLOR);

   public void populate(ReferOut referOut)
   {
      String createdText = FuzzyDate.format(referOut.getCreationDate(), 1);
      String referrer = referOut.getRefFrom();
      String referredTo = referOut.getRefTo();
      String details = referOut.getDiag();
      String blankText = referOut.getService();

      // Rows are filled in a different order from buildLayout, but what shows on screen follows
      // the add order there.
      setRowValue(createdValue, createdRow, createdText);
      setRowValue(referrerValue, referrerRow, referrer);
      setRowValue(referredToValue, referredToRow, referredTo);
      setRowValue(blankValue, blankRow, blankText);
      setRowValue(detailsValue, detailsRow, details);
      // The style is applied to the value label only, not to the Details caption, and is set again
      // on every populate.
      WidgetUtils.setFontStyle((Component)detailsValue, 1);
      
      if (referOut.isOpen())
      {
         iconLabel.setIcon(IconFactory.scaledIcon(
            "res\\windows\\patientRecord\\", "Referral.png", 0.75f));
         // Hiding the row here drops an end date left by an earlier populate when the panel is
         // reused for an open referral.
         endDateRow.setVisible(false);
      }
      else
      {
         iconLabel.setIcon(IconFactory.tintedScaledIcon(
            "res\\windows\\patientRecord\\",
            "Referral.png", IconFactory.alertColor, 0.75f));
         
         // This goes through setRowValue, so a closed referral whose end date formats to empty
         // text still leaves the row hidden.
         String endDateText = FuzzyDate.format(referOut.getEndDate(), 1);
         setRowValue(endDateValue, endDateRow, endDateText);
      }
   }

   private void setRowValue(ReusableLabel value, LabelledComponent row, String text)
   {
      if (StringUtils.isEmpty(text))
      {
         row.setVisible(false);
      }
      else
      {
         value.setText(text);
         row.setVisible(true);
      }
   }
}
