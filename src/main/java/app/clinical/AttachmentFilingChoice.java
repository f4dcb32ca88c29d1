package app.clinical;

/**
 * Turns the three-way filing answer into a pair for the file handler: (TRUE, TRUE), (FALSE, FALSE)
 * or (TRUE, FALSE). Handlers read the pair as the email and post notify flags.
 */
class AttachmentFilingChoice implements DeferrableShareDecision
{
  final TaskConversationScreen tcs;
  final Callback onDecision;

  AttachmentFilingChoice(TaskConversationScreen tcs, Callback onDecision)
  {
    this.tcs = tcs;
    this.onDecision = onDecision;
  }

  @Override
  public void accept()
  {
    // User has chosen to file the attachment, visible within the online record.
    onDecision.accept(new Pair(Boolean.TRUE, Boolean.TRUE));
  }

  @Override
  public void reject()
  {
    // User has chosen not to file the attachment into the record.
    onDecision.accept(new Pair(Boolean.FALSE, Boolean.FALSE));
  }

  @Override
  public void decideLater()
  {
    // User has chosen to file the attachment, not visible within the online record.
    onDecision.accept(new Pair(Boolean.TRUE, Boolean.FALSE));
  }
}
