/*
 * Background job that saves one conversation update inside a job-queue transaction and returns
 * TRUE or FALSE for the save.
 */
package app.clinical;

class SaveTaskUpdateTask implements Producer
{
  final TaskConversationScreen tcs;
  final String text;
  final Boolean notifyEmail;
  final Boolean notifyPost;

  SaveTaskUpdateTask(TaskConversationScreen tcs, String text, Boolean notifyEmail, Boolean notifyPost)
  {
    this.tcs = tcs;
    this.text = text;
    this.notifyEmail = notifyEmail;
    this.notifyPost = notifyPost;
  }

  public Boolean run()
  {
    JobQueue jq = JobQueue.getInstance();
    jq.beginTransaction();

    // Reload an existing task before saving.
    if (!tcs.task.getInsertMode())
    {
      tcs.task = TaskConversationScreen.resolveLatestTask(tcs.task);
    }

    try
    {
      if (!tcs.saveTask(text, tcs.status, notifyEmail, notifyPost))
      {
        return Boolean.FALSE;
      }
    }

    finally
    {
      // The transaction is closed whether saveTask succeeds, fails or throws.
      jq.endTransaction();
    }

    return Boolean.TRUE;
  }

  @Override
  public Object produce()
  {
    return run();
  }
}
