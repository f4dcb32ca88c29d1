/*
 * Messages menu entry that opens a new MessagesScreen under action id 35. It is always visible,
 * and its order value counts unread conversations.
 */
package app.clinical;

public class MessagesItem extends ScreenMenuItem
{
  public MessagesItem()
  {
    super(true);

    setName("Messages");
  }

  @Override public String getPageName()
  {
    return ("pat_messages");
  }

  @Override public int getActionId()
  {
    return (35);
  }

  @Override public boolean isVisible()
  {
    return (true);
  }

  @Override public MobileScreen createScreen()
  {
    return (new MessagesScreen());
  }

  /**
   * Counts incomplete tasks whose inserted updates outnumber their reads. For example, tasks with
   * (3 updates, 1 read) and (2, 2) give 1.
   */
  @Override public int getOrder()
  {
    DataList tasks = PatientCache.getActivePatient().getTasksByCompletion(false);
    int unread_count = 0;

    for (int i = 0; i < tasks.size(); ++i)
    {
      Task task = (Task)tasks.get(i);

      int read_count = task.getReadCount();
      int update_count = task.getInsertedUpdates().size();

      if (update_count > read_count)
      {
        ++unread_count;
      }
    }

    // A count of zero is reported as -1 rather than 0.
    if (unread_count == 0)
    {
      return (-1);
    }

    return (unread_count);
  }

  @Override public boolean isSingleAction()
  {
    return (true);
  }
}
