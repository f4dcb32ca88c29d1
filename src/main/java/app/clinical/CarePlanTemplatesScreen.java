/*
 * Shows the patient's care plans as a two-column grid of CarePlanPanel cards, under a button that
 * opens the care plan template chooser. loadPatient rebuilds the grid from scratch each time, and
 * onText reacts to the button's action command.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Icon;

import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.WidgetUtils;

public class CarePlanTemplatesScreen extends BaseScreen
    implements TextListener
  {
  private final BasePanel templateGrid = new BasePanel();

  private final AnimatedScrollPane scrollPane = new AnimatedScrollPane(templateGrid, AnimatedScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
      AnimatedScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

  private final BasePanel buttonPanel = new BasePanel();
  private final ActionButton newTemplateButton = new ActionButton();

  private static Icon templateIcon = IconFactory.plainIcon("res\\windows\\patientRecord\\", "carePlanTemplate.png");
  /**
   * Vertical gap in pixels between the button strip in NORTH and the scroll pane in CENTER.
   */
  private static final int gap = 2;

  public CarePlanTemplatesScreen()
    {
    // Any failure while building is logged rather than thrown, so a build error does not stop
    // construction and may leave a partly built screen.
    try
      {
      buildUi();

      newTemplateButton.setButtonIcon(templateIcon);
      }
    catch (Throwable t)
      {
      DiagnosticLog.logException(t);
      }
    }

  private void buildUi()
    {
    setLayout(new BorderLayout(0, gap));

    add(scrollPane, BorderLayout.CENTER);

    buttonPanel.setBorder(null);
    add(buttonPanel, BorderLayout.NORTH);

    FlowLayout flowLayout = new FlowLayout(FlowLayout.CENTER, 5, 5);
    buttonPanel.setLayout(flowLayout);

    newTemplateButton.setButtonText("Care Plan Templates");
    // This action command is the same string onText tests before opening the chooser.
    newTemplateButton.setActionCommand("CarePlanTemplates");
    buttonPanel.add(newTemplateButton);

    GridBagLayout gbl_panel = new GridBagLayout();
    gbl_panel.columnWidths = new int[] {0, 0, 0, 0};
    gbl_panel.rowHeights = new int[] {0, 0, 0};
    gbl_panel.columnWeights = new double[] {0.0, 0.0, 0.0, Double.MIN_VALUE};
    gbl_panel.rowWeights = new double[] {0.0, 0.0, Double.MIN_VALUE};
    templateGrid.setLayout(gbl_panel);

    buttonPanel.setBackground(WidgetUtils.PALE_BLUE_COLOR);
    templateGrid.setBackground(WidgetUtils.PALE_BLUE_COLOR);
    newTemplateButton.setPreferredSize(new Dimension(200, 40));
    }

  @Override
  public void loadPatient(Patient aPatient)
    {
    // Clearing first keeps a reload from stacking a second set of cards on top of the old ones.
    templateGrid.removeAll();

    CarePlanPanel panel;
    CarePlan plan;

    int columns = 2;

    DataList list = aPatient.getCarePlans();

    final int size = list.size();

    for (int i = 0; i < size; i++)
      {
      plan = (CarePlan) list.get(i);
      panel = new CarePlanPanel();
      panel.setCarePlan(plan);
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.anchor = GridBagConstraints.NORTHWEST;
      // Row-major placement: index 3 gives x = 3 % 2 = 1 and y = 3 / 2 = 1, the second card on the
      // second row.
      int x = i % columns;
      int y = i / columns;
      gbc.gridx = x;
      gbc.gridy = y;
      // Puts 20 pixels above and 60 to the left of each card, with 5 below and to the right.
      gbc.insets = new Insets(20, 60, 5, 5);

      templateGrid.add(panel, gbc);
      }

    // validate is needed after adding components so the layout places the new cards.
    validate();
    }

  @Override
  public String getScreenTitle()
    {
    return "Care Plans";
    }

  @Override
  public void onText(String anActionCommand)
    {
    if (anActionCommand.equals("CarePlanTemplates"))
      {
      MainWindow.getVxScreen().showScreen(new CarePlanTemplateChooser());
      }
    }
  }
