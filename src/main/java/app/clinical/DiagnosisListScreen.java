/*
 * Shows the clinical events linked to one coded entry as a three-column grid of deletable
 * DiagnosisEntryPanel cards, with a button that opens CodedEntryScreen to record a new one.
 * setCodedEntry stores the entry and runs refreshEntries. The cards' delete action and the
 * onResult callback also call refreshEntries to rebuild the grid.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ScreenButton;
import app.ui.windows.screen.widget.WidgetUtils;

public final class DiagnosisListScreen extends BasePanel implements TextListener, ClinicalEventListener
  {
  private final BasePanel mainPanel = new BasePanel();
  private final BasePanel headerPanel = new BasePanel();
  private final BasePanel entriesPanel = new BasePanel();
  private final ScreenButton newEntryButton = new ScreenButton("Record New Coded Entry", false);
  /**
   * Must be set through setCodedEntry before refreshEntries runs, since refreshEntries reads its
   * patient.
   */
  private Event codedEntry = null;

  private static final int COLUMNS = 3;

  public DiagnosisListScreen()
    {
    // Build failures are logged instead of thrown.
    try
      {
      buildUi();
      }
    catch (Throwable t)
      {
      DiagnosticLog.logException(t);
      }
    }

  private void buildUi()
    {
    setLayout(new BorderLayout(0, 0));

    add(mainPanel, BorderLayout.CENTER);
    mainPanel.setLayout(new BorderLayout(0, 5));

    mainPanel.add(headerPanel, BorderLayout.NORTH);
    headerPanel.setLayout(new BorderLayout(0, 0));

    headerPanel.add(newEntryButton, BorderLayout.WEST);

    mainPanel.add(entriesPanel, BorderLayout.CENTER);

    newEntryButton.setActionCommand("NewDiagnosis");

    GridBagLayout grid = new GridBagLayout();
    grid.columnWidths = new int[] {0, 0, 0, 0};
    grid.rowHeights = new int[] {0, 0, 0};
    grid.columnWeights = new double[] {0.0, 0.0, 0.0, Double.MIN_VALUE};
    grid.rowWeights = new double[] {0.0, 0.0, Double.MIN_VALUE};
    entriesPanel.setLayout(grid);
    }

  public void setCodedEntry(Event anEntry)
    {
    this.codedEntry = anEntry;
    refreshEntries();
    }

  public void refreshEntries()
    {
    this.entriesPanel.removeAll();

    Patient patient = this.codedEntry.getPatient();
    // Linked entries are looked up by the coded entry itself. A null result means nothing is
    // linked, and the method returns with the grid already cleared.
    DataList list = (DataList) patient.getLinkedEntries().get(this.codedEntry);

    if (list == null)
      return;

    final int size = list.size();

    for (int i = 0; i < size; i++)
      {
      ClinicalEvent diagnosis = (ClinicalEvent) list.get(i);
      DiagnosisEntryPanel panel = new DiagnosisEntryPanel(this);
      panel.setDiagnosis(diagnosis);

      // Each card is wrapped so it gets a delete control; updateDeleteVisibility is called after
      // the card already holds its diagnosis.
      DeletableContentPanel dcp = new DeletableContentPanel(panel);
      dcp.updateDeleteVisibility();

      GridBagConstraints gbc = new GridBagConstraints();
      gbc.anchor = GridBagConstraints.NORTHWEST;
      // Row-major placement over COLUMNS: index 4 gives x = 4 % 3 = 1 and y = 4 / 3 = 1.
      int x = i % COLUMNS;
      int y = i / COLUMNS;
      gbc.gridx = x;
      gbc.gridy = y;
      gbc.insets = new Insets(0, 0, 5, 5);

      entriesPanel.add(dcp, gbc);
      }

    // Runs after every card is added so that all the new cards are made transparent as well.
    WidgetUtils.makeChildrenTransparent(entriesPanel);

    validate();
    refreshFields();
    }

  @Override
  public void onText(String anActionCommand)
    {
    if (anActionCommand.equals("NewDiagnosis"))
      {
      // This screen is passed as the ClinicalEventListener, so onResult refreshes the list when the new
      // entry is returned.
      CodedEntryScreen screen = new CodedEntryScreen(null, this);
      MainWindow.getVxScreen().showScreen(screen);
      }
    else
      {
      // Any other command is only logged; nothing else happens.
      DiagnosticLog.logWithHeader("Unkown action command: " + anActionCommand);
      }
    }

  @Override
  public void onResult(ClinicalEvent resultData)
    {
    // The returned event is not read; the grid is rebuilt from the patient's linked entries
    // instead.
    refreshEntries();
    }
  }
