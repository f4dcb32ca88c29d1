package app.clinical;

/**
 * Holds the pending message and notify flags until the conflict prompt is answered.
 */
class ConflictSendListener implements ShareDecision
{
  final TaskConversationScreen tcs;
  final String text;
  final Boolean notifyEmail;
  final Boolean notifyPost;

  ConflictSendListener(TaskConversationScreen tcs, String text, Boolean notifyEmail, Boolean notifyPost)
  {
    this.tcs = tcs;
    this.text = text;
    this.notifyEmail = notifyEmail;
    this.notifyPost = notifyPost;
  }

  @Override
  public void accept()
  {
    // User has chosen to send the update despite the warning.
    tcs.saveTaskUpdate(text, notifyEmail, notifyPost);
  }

  @Override
  public void reject()
  {
    // User has chosen not to send the update because of the warning.
  }
}
