/*
 * Hands the recipient picked for a task back to the TaskDetailsScreen that opened the picker,
 * storing it there and redrawing that screen.
 */
package app.clinical;

class RecipientChosenCallback implements Callback
{
  final TaskDetailsScreen owner;
  RecipientChosenCallback(TaskDetailsScreen taskDetailsScreen) { this.owner = taskDetailsScreen;
   }

  public void applyResult(final LabelSource detailsResult)
  {
    owner.recipient = detailsResult;
    // Runs after the field is set so the refreshed view shows the new recipient.
    owner.updateView();
  }

  @Override
  public void accept(Object object)
  {
    // A result that is not a LabelSource throws ClassCastException here.
    applyResult((LabelSource)object);
  }
}
