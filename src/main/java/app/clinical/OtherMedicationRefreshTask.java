/*
 * Runnable that opens the drug search on an other-medication screen; loadPatient queues it on the
 * Swing event thread.
 */
package app.clinical;

class OtherMedicationRefreshTask implements Runnable
  {
  final OtherMedicationScreen screen;
  
  
  OtherMedicationRefreshTask(OtherMedicationScreen os)
    {
    screen=os;
    }
  
  
  @Override 
  public void run()
    {
    screen.medicationSelector.openSearch();
    }
  }
