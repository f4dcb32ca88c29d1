package app.clinical;

import java.awt.BorderLayout;
import java.awt.Component;

/**
 * Standalone search window with its own panel. Selecting a patient opens that patient's record.
 */
public class PatientSearchWindow extends BaseFrame implements ComponentAttacher
{
  // CONSTRUCTORS

  public PatientSearchWindow()
  {
    try
    {
      buildLayout();
    }
    catch (Exception e)
    {
      DiagnosticLog.logException(e);
    }
  }

  /**
   * Builds the layout for this Panel
   */
  private void buildLayout()
  {
    setLayout(new BorderLayout());
    add(panel, BorderLayout.CENTER);
  }

  //   DATA ENTRY CONTROLS

  private final PatientSearchPanel panel = new PatientSearchPanel();

  @Override
  public void handleAction(String actionCommand)
  {
  }

  //   D I A L O G   I N T E R F A C E

  @Override
  public void onActivated()
  {
    panel.setListener(this);
  }

  @Override
  public boolean isBusy()
  { return true; }

  // ComponentAttacher interface

  @Override
  public void attachComponent(Patient patient, Component c)
  { // called when a Patient is selected in the panel
    String guid = patient.getUniqueId();
    // The record is opened by unique id, with the clicked tile passed along as c.
    PatientRecordScreen.showDialog(guid, c);
  }

  @Override
  public String getTitle()
  { return "Patient Search"; }
}
