/*
 * Queued by ScoringGroupItem.appliesTo to show the report-failure message in a dialog when run.
 */
package app.clinical;

class ScoringGroupItemFailureNotice
implements Runnable
{
 final ScoringGroupItem item;
 final String message;
 
 ScoringGroupItemFailureNotice(ScoringGroupItem item, String message)
 {
  this.item = item;
  this.message = message;
}

 @Override
 public void run()
 {
  MessageDialog.showMessage(this.message);
 }
}
