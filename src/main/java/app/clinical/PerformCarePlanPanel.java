/*
 * Shows a care plan's name next to a Perform button and, when performed, opens the patient record
 * for that plan's patient. bind must run first, because it stores the plan and the referral event
 * used later. If the plan reports a no-instructions error, onText shows that message and stops.
 * Otherwise performCarePlan adds the plan's id, and the referral id when there is one, to the
 * referral's event id map, and PatientRecordScreen.showDialog then opens the record.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.SwingConstants;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.TitledIconButton;
import app.ui.windows.screen.widget.WidgetUtils;

/**
 * Panel showing a care plan name with a button to perform it.
 */
public class PerformCarePlanPanel extends BasePanel implements TextListener {
  private CarePlan  carePlan = null;
  private PatientEvent referral = null;

  public PerformCarePlanPanel() {
    layoutComponents();

    setOpaque(true);
    setBackground(WidgetUtils.WHITE_COLOR);

    performButton.setLeadingIcon(IconFactory.scaledIcon("res\\windows\\patientRecord\\", "carePlanPerform.png", 0.65f));
  } // PerformCarePlanPanel

  private void layoutComponents() {
    // BorderLayout
    this.setLayout(new BorderLayout());
    add(centerPanel, BorderLayout.CENTER);

    centerPanel.setLayout(new BorderLayout(0, 0));
    titleLabel.setHorizontalAlignment(2);
    centerPanel.add(titleLabel, BorderLayout.CENTER);
    centerPanel.add(buttonPanel, BorderLayout.EAST);

    performButton.setTitle("Perform");
    performButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));

    ColumnWrapLayout layout = new ColumnWrapLayout();
    layout.setVerticalAlignment(SwingConstants.NORTH);
    layout.setHorizontalGap(0);
    layout.setVerticalGap(0);
    buttonPanel.setLayout(layout);
    buttonPanel.add(performButton);
  } // layoutComponents

  private final ReusableLabel titleLabel = new ReusableLabel();
  private final BasePanel centerPanel = new BasePanel();
  private final BasePanel buttonPanel = new BasePanel();
  private final TitledIconButton performButton = new TitledIconButton(11.0f);

  public void bind(CarePlan carePlan, PatientEvent referral) {
    this.carePlan = carePlan;
    this.referral = referral;

    // The plan name is HTML-escaped before it is shown as HTML, so characters such as < appear as
    // written.
    String html = HtmlText.escapeHtml(carePlan.getName7());
    titleLabel.setHtml(html, false);
    titleLabel.layoutForWidth(200);
  } // bind

  @Override
  public void onText(String actionCommand) {
    if(actionCommand.equals("Perform")) {
      String noInstructions = carePlan.getNoInstructionsError();
      // A blank error string (empty or only whitespace) means the plan has instructions and can be
      // performed.
      if(StringUtils.isBlank(noInstructions)) {
        performCarePlan();
      } else {
        WidgetUtils.showMessage(noInstructions);
      } // else
    } else {
      DiagnosticLog.logErrorMessage("Unexpected actionCommand " + actionCommand);
    } // else
  } // onText

  private void performCarePlan() {
    // Entries are put into the map that the referral returns, under the key CarePlan and, when
    // set, the key Referral.
    HashMap eventIdMap = referral.getEventIdMap();
    String screenUniqueId = carePlan.getPatientUniqueId();
    eventIdMap.put("CarePlan", carePlan.getUniqueId());

    String referralInUniqueId = referral.getReferralInUniqueId();
    // A null referral-in id leaves the Referral key out of the map.
    if(referralInUniqueId != null) {
      eventIdMap.put("Referral", referralInUniqueId);
    } // if

    // Construct event ids map then show patient record
    PatientRecordScreen.showDialog(screenUniqueId, performButton, eventIdMap);
  } // performCarePlan
} // PerformCarePlanPanel
