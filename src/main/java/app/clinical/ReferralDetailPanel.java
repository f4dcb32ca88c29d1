/*
 * Shows one referral as a bordered card, with an icon on the left and a column of labelled rows on
 * the right. populate copies the referral's fields into the rows, and setRowValue hides any row
 * whose text is empty so only known details take space. The last row, hidden from the start, is
 * shown together with an alert-tinted icon only when the referral has an end date.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.LabelledComponent;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;

public class ReferralDetailPanel extends BasePanel
{
   /**
    * Width given to every row's label so the values line up in one column.
    */
   private static final int    LABEL_WIDTH = 150;
   private static final Color  LABEL_COLOR = WidgetUtils.DARK_BLUE_COLOR;

   public ReferralDetailPanel()
   {
      try
      {
         buildLayout();
         
         detailsPanel.setGhostText(
            "There is not enough information for this referral. " +
            "You must get an up-to-date version of the patient.");
      }
      catch (Throwable th)
      {
        // A failure while building is logged, so creating the panel never throws.
        DiagnosticLog.logException(th);
      }
   }
   
   private void buildLayout()
   {
      setLayout(new BorderLayout());
      add(detailsPanel, BorderLayout.CENTER);
      add(labelPanel, BorderLayout.WEST);
      
      setBorder(BorderFactory.createMatteBorder(
         1, 1, 1, 1, WidgetUtils.BORDER_COLOR));
      
      detailsPanel.setLayout(new ColumnWrapLayout());
      
      labelPanel.add(referralIcon);
      
      detailsPanel.add(dateRow);
      detailsPanel.add(statusRow);
      detailsPanel.add(recordedAtRow);
      detailsPanel.add(sourceRow);
      detailsPanel.add(reasonRow);
      detailsPanel.add(serviceRow);
      detailsPanel.add(urgencyRow);
      detailsPanel.add(outcomeRow);
      detailsPanel.add(endDateRow);
      
      // Hidden until populate finds a referral with an end date.
      endDateRow.setVisible(false);
   }
   
   private final BasePanel detailsPanel = new BasePanel();
   private final BasePanel labelPanel = new BasePanel();
   private final ReusableLabel dateValue = new ReusableLabel();
   private final LabelledComponent dateRow =
      new LabelledComponent(
      "Date of referral:", dateValue,
      LABEL_WIDTH, LABEL_COLOR);
   private final ReusableLabel statusValue = new ReusableLabel();
   private final LabelledComponent statusRow =
      new LabelledComponent(
      "Status:", statusValue,
      LABEL_WIDTH, LABEL_COLOR);
   private final ReusableLabel recordedAtValue = new ReusableLabel();
   private final LabelledComponent recordedAtRow =
      new LabelledComponent(
      "Recorded at:", recordedAtValue,
      LABEL_WIDTH, LABEL_COLOR);
   private final ReusableLabel sourceValue = new ReusableLabel();
   private final LabelledComponent sourceRow =
      new LabelledComponent(
      "Source:", sourceValue,
      LABEL_WIDTH, LABEL_COLOR);
   private final ReusableLabel reasonValue = new ReusableLabel();
   private final LabelledComponent reasonRow =
      new LabelledComponent(
      "Primary reason(s):", reasonValue,
      LABEL_WIDTH, LABEL_COLOR);
   private final ReusableLabel serviceValue = new ReusableLabel();
   private final LabelledComponent serviceRow =
      new LabelledComponent(
      "Service offered:", serviceValue,
      LABEL_WIDTH, LABEL_COLOR);
   private final ReusableLabel outcomeValue = new ReusableLabel();
   private final LabelledComponent outcomeRow =
      new LabelledComponent(
      "Outcome:", outcomeValue,
      LABEL_WIDTH, LABEL_COLOR);
   private final ReusableLabel urgencyValue = new ReusableLabel();
   private final LabelledComponent urgencyRow =
      new LabelledComponent(
      "Urgency:", urgencyValue,
      LABEL_WIDTH, LABEL_COLOR);
   private final ReusableLabel endDateValue = new ReusableLabel();
   private final LabelledComponent endDateRow =
      new LabelledComponent(
      "End date:", endDateValue,
      LABEL_WIDTH, LABEL_COLOR);
   private final ReusableLabel referralIcon = new ReusableLabel();

   public void populate(Referral referral)
   {
      FuzzyDate dRef = referral.getDRef();
      String dRefText = "";
      
      // An invalid date leaves the text empty, so setRowValue hides the date row instead of
      // showing a meaningless value.
      if (dRef.isValid())
      {
         dRefText = dRef.toString();
      }
      
      String refStatus = referral.getRefStatus();
      String recAt = referral.getRecAt();
      String source = referral.getSource();
      String primReas = referral.getPrimReas();
      String servOff = referral.getServOff();
      String urgency = referral.getUrgency();
      String outcome = referral.getOutcome();
      boolean hasNoEndDate = referral.hasNoEndDate();
      
      // Each call shows its row with the text or hides it when the text is empty; a row hidden
      // here keeps its earlier label text but is not displayed.
      setRowValue(dateValue, dateRow, dRefText);
      setRowValue(statusValue, statusRow, refStatus);
      setRowValue(recordedAtValue, recordedAtRow, recAt);
      setRowValue(sourceValue, sourceRow, source);
      setRowValue(reasonValue, reasonRow, primReas);
      setRowValue(serviceValue, serviceRow, servOff);
      setRowValue(urgencyValue, urgencyRow, urgency);
      setRowValue(outcomeValue, outcomeRow, outcome);

      // Open referrals get the plain icon and hide the extra row; ended ones get the alert-tinted
      // icon and show the location name in the row captioned End date.
      if (hasNoEndDate)
      {
         endDateRow.setVisible(false);
         referralIcon.setIcon(IconFactory.scaledIcon(
            "res\\windows\\patientRecord\\",
            "Referral.png", 0.75f));
      }
      else
      {
         // This text is set directly rather than through setRowValue, so the row is shown even if
         // the text is empty.
         String locationText = referral.getLocationName().toString();
         
         endDateValue.setText(locationText);
         endDateRow.setVisible(true);
         referralIcon.setIcon(IconFactory.tintedScaledIcon(
            "res\\windows\\patientRecord\\",
            "Referral.png", IconFactory.alertColor, 0.75f));
         referralIcon.setVisible(true);
      }
   }   

   /**
    * Empty text hides the row; anything else sets the label and shows the row, so an empty outcome
    * hides the Outcome row entirely.
    */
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
