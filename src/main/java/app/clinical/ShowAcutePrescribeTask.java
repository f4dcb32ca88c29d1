/*
 * Runnable that shows the acute prescribing panel's SNOMED update notice when run.
 */
package app.clinical;

final class ShowAcutePrescribeTask implements Runnable
  {
  @Override 
  public void run()
    {
    PrescribeAcuteMedicationPanel.showSnomedUpdateNotice();
    }
  }
