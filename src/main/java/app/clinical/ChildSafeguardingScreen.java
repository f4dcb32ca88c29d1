/*
 * Lists a patient's child safeguarding events as a scrolling column of ProtectionPlanEntryPanel
 * cards. A header states the protection-plan status taken from the first event. loadPatient
 * fetches the list, calls addIf on it with the date key, then fills the header and the cards from
 * that same list.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.SwingConstants;

import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;

public class ChildSafeguardingScreen extends BaseScreen
  {
  private final ReusableLabel headerLabel = new ReusableLabel();
  private final BasePanel eventsPanel = new BasePanel();
  private final AnimatedScrollPane eventsScrollPane = new AnimatedScrollPane(eventsPanel, AnimatedScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
      AnimatedScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
  private final BasePanel eventsWrapper = new BasePanel();

  public ChildSafeguardingScreen()
    {
    buildUi();
    }

  /**
   * Set by loadPatient and read by updateHeader and addEventPanels; null until a patient is
   * loaded.
   */
  DataList safeguardingEvents = null;

  private void buildUi()
    {
    setLayout(new BorderLayout());

    add(headerLabel, BorderLayout.NORTH);

    eventsWrapper.setLayout(new BorderLayout());
    eventsWrapper.add(eventsScrollPane, BorderLayout.CENTER);

    eventsPanel.setBackground(WidgetUtils.PALE_BLUE_COLOR);
    // This ghost text is set for the case where no event panels get added.
    eventsPanel.setGhostText("There are no child safeguarding events for this patient.");
    eventsPanel.setLayout(new ColumnWrapLayout(0, 0, 5, true, false));

    add(eventsWrapper, BorderLayout.CENTER);
    }

  @Override
  public void loadPatient(Patient aPatient)
    {
    safeguardingEvents = aPatient.getSafeguardingEvents();
    // Runs before updateHeader, which reads element 0 of this list as the current status.
    safeguardingEvents.addIf(ChildAtRiskStatus.dateKey, true);

    updateHeader();

    addEventPanels();
    }

  private void addEventPanels()
    {
    ChildAtRiskStatus event;
    ProtectionPlanEntryPanel entryPanel;

    for (int i = 0; i < safeguardingEvents.size(); i++)
      {
      event = (ChildAtRiskStatus) safeguardingEvents.get(i);
      entryPanel = new ProtectionPlanEntryPanel(event);
      eventsPanel.add(entryPanel);
      }
    }

  private void updateHeader()
    {
    // The font is set before the empty check, so the header is styled even when it is left without
    // text.
    WidgetUtils.setFontStyleAndSize(this.headerLabel, Font.BOLD, 14f);

    if (DataList.isNullOrEmpty(safeguardingEvents))
      return;

    ChildAtRiskStatus safeguard = (ChildAtRiskStatus) safeguardingEvents.get(0);

    StringBuffer buffer = new StringBuffer("This patient is currently ");

    // Example: if the first event is not at risk, the text reads This patient is currently not on
    // a protection plan (as of ...), followed by that event's date text.
    if (!safeguard.isAtRisk())
      buffer.append("not ");

    buffer.append("on a protection plan (as of ");
    buffer.append(safeguard.getDateText());
    buffer.append(").");

    String headerText = buffer.toString();
    headerLabel.setText(headerText);
    headerLabel.setHorizontalAlignment(SwingConstants.CENTER);
    }

  @Override
  public String getScreenTitle()
    {
    return "Safeguarding Child Events";
    }
  }
