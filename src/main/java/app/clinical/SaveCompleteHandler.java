/*
 * Runs on the result of the background save; on success it stores the task's read count, resets
 * the composer and refreshes the message list.
 */
package app.clinical;

class SaveCompleteHandler implements Callback<Boolean>
{
  final TaskConversationScreen tcs;
  final String text;

  SaveCompleteHandler(TaskConversationScreen tcs, String text)
  {
    this.tcs = tcs;
    this.text = text;
  }

  @Override
  public void accept(Boolean success)
  {
    // Reset attachment and textfield
    if (!BitUtils.isTrue(success))
    {
      return;
    }

    // The text is cleared only when a non-empty message was sent.
    boolean refreshed = !StringUtils.isEmpty(text);

    tcs.task.saveReadCount();
    tcs.resetAfterSave(refreshed);
    tcs.refreshViews();
  }
}
