/*
 * Loads locally stored patients while a wait dialog runs, then gives them to the panel and wires
 * up its listeners; onActivate reads what onDeactivate loaded.
 */
package app.clinical;

import java.awt.event.ActionListener;

class PatientSearchTask implements ActivityListener
{
  private DataList results;
  final ResultListener panel;
  final ActionListener listener;
  final PatientSearchPanel searchPanel;

  PatientSearchTask(PatientSearchPanel searchPanel, ResultListener panel, ActionListener listener)
  {
    this.searchPanel = searchPanel;
    this.panel = panel;
    this.listener = listener;
    results = null;
  }

  @Override
  public void onDeactivate()
  {
    results = Patient.loadLocalPatients();
  }

  @Override
  public void onActivate()
  {
    searchPanel.addPatients(results);
    searchPanel.rebuildBatch();
    EntityDatabase.getInstance().addListener(panel, 0);
    // Removing first keeps a single registration when activation repeats.
    searchPanel.searchField.removeActionListener(listener);
    searchPanel.searchField.addActionListener(listener);
  }
}
