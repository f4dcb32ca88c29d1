/*
 * Takes the two filing flags chosen for a file attachment and opens the document picker with them
 * through sendUpdate.
 */
package app.clinical;

class AttachmentSourceHandler implements Callback<Pair>
{
  final TaskConversationScreen tcs;

  AttachmentSourceHandler(TaskConversationScreen tcs)
  {
    this.tcs = tcs;
  }

  @Override
  public void accept(Pair flags)
  {
    Boolean notifyEmail = (Boolean)flags.getFirstValue();
    Boolean notifyPost = (Boolean)flags.getSecondValue();
    tcs.sendUpdate(notifyEmail, notifyPost);
  }
}
