/*
 * Runnable that opens the drug search on an acute prescribing panel's drug field, then shows that
 * panel's about-warnings, in that order.
 */
package app.clinical;

class AcutePrescribeRefreshTask implements Runnable
  {
  final PrescribeAcuteMedicationPanel screen;
  
  
  AcutePrescribeRefreshTask(PrescribeAcuteMedicationPanel s)
    {
    screen=s;
    }
  
  
  @Override 
  public void run()
    {
    screen.drugField.openSearch();
    PrescribeAcuteMedicationPanel.showAboutWarnings();
    }
  }
