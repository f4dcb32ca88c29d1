/*
 * Runs NodeGraph trees in order, one node at a time, and also forwards job calls to JobQueue.
 * enqueue starts the first tree right away. advance hands the current node its queue once the
 * listener is dismissible, and dismisses the listener when no trees remain. startTaskAt moves to
 * the next node of the front tree and drops trees that have no nodes left. The static instance and
 * the job methods only forward to JobQueue.
 */
package app.clinical;

public class TaskQueue
{
  private NodeItem currentTask = null;
  private DataList pendingTasks = new DataList();
  private Dismissible listener = null;
  private Runnable callback = null;

  public TaskQueue(Runnable callbackFn)
  {
    callback = callbackFn;
  }

  public void advance()
  {
    if (listener == null) return;

    if (isQueueEmpty())
    {
      listener.dismiss();
      listener = null;
      return;
    }

    // currentTask is cleared before handle runs, so the node can start the next node from inside
    // its handler.
    if (currentTask != null && listener.isDismissible())
    {
      NodeItem task = currentTask;
      currentTask = null;
      task.handle(this);
    }
  }

  public void startNext()
  {
    startTaskAt(0);
  }

  public void startTaskAt(int index)
  {
    if (pendingTasks.isEmpty())
    {
      return;
    }

    NodeGraph tree = (NodeGraph)pendingTasks.get(0);
    currentTask = tree.nextNode(index);

    // An exhausted tree is removed and the next tree is started from node 0; the recursion ends
    // when the list is empty.
    if (currentTask == null)
    {
      pendingTasks.remove(tree);
      startNext();
    }
  }

  public void enqueue(NodeGraph model)
  {
    pendingTasks.add(model);

    // Only the first tree added is started here; later trees wait their turn.
    if (pendingTasks.size() == 1)
    {
      startNext();
    }
  }

  public boolean isQueueEmpty()
  {
    return pendingTasks.isEmpty();
  }

  public void runCallback()
  {
    if (callback == null) return;
    callback.run();
  }

  public void setListener(Dismissible dismissible)
  {
    listener = dismissible;
  }

  // The logon code also reaches the job queue through this class: these delegate to JobQueue.

  /** The queue the logon jobs go to (JobQueue's current instance). */
  public static TaskQueue getInstance()
  {
    return JOB_QUEUE_VIEW;
  }

  private static final TaskQueue JOB_QUEUE_VIEW = new TaskQueue(null);

  public void enqueue(QueuedJob job)
  {
    JobQueue.getInstance().enqueue(job);
  }

  public void enqueueFront(QueuedJob job)
  {
    JobQueue.getInstance().enqueueFront(job);
  }

  public void start()
  {
    JobQueue.getInstance().start();
  }

  public boolean waitUntilDrained()
  {
    return JobQueue.getInstance().waitUntilDrained();
  }

  public static void reset()
  {
    JobQueue.reset();
  }
}
