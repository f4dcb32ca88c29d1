package app.clinical;

class ArchiveConfirmListener implements ShareDecision
{
  final TaskConversationScreen tcs;

  ArchiveConfirmListener(TaskConversationScreen tcs)
  {
    this.tcs = tcs;
  }

  @Override
  public void accept()
  {
    // User has chosen to archive the conversation - do it.
    if (tcs.saveTask("", "Completed", null, null))
    {
      tcs.archived = true;
      tcs.showErrorMessage("Success", "The conversation was successfully archived.");
    }

    else
    {
      Messages.showError("There was an error archiving this conversation. Please try again later.");
    }
  }

  @Override
  public void reject()
  {
    // User has chosen not to archive the conversation - do nothing.
  }
}
