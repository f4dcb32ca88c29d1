package app.clinical;

import java.awt.BorderLayout;

/**
 * Frame that hosts the shared patient search panel
 */
public class PatientSearchHolder extends BaseFrame
{
  // CONSTRUCTORS

  public PatientSearchHolder()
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
    add(sharedPanel, BorderLayout.CENTER);
  }

  //   DATA ENTRY CONTROLS

  private static final PatientSearchPanel sharedPanel = new PatientSearchPanel();

  private ComponentAttacher listener = null;

  @Override
  public void handleAction(String actionCommand)
  {
  }

  //   D I A L O G   I N T E R F A C E

  public void setListener(ComponentAttacher listener)
  { this.listener = listener; }

  @Override
  public void onActivated()
  {
    // All holders share one static panel. Activation gives it this holder's listener, which
    // replaces the previous one on every tile.
    sharedPanel.setListener(listener);
  }

  @Override
  public boolean isBusy()
  { return true; }

  @Override
  public String getTitle()
  { return "Patient Search"; }
}
