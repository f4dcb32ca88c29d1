package app.clinical;

/**
 * Runs a data entry chain: each rule's protocol is walked node by node through a TaskQueue, and the
 * chain's onDone runs once the queue is empty.
 */
public final class DataEntryLauncher implements Dismissible
{
	private final TaskQueue queue;

	private DataEntryLauncher(TaskQueue queue)
	{
		this.queue = queue;
	}

	public static void launch(DataEntryChain chain)
	{
		if (chain.isEmpty())
		{
			if (chain.getOnDone() != null)
			{
				chain.getOnDone().run();
			}
			return;
		}
		TaskQueue queue = new TaskQueue(chain.getOnDone());
		queue.setListener(new DataEntryLauncher(queue));
		DataList rules = chain.getRules();
		for (int i = 0; i < rules.size(); i++)
		{
			queue.enqueue(new NodeGraph(((DataEntryRule) rules.get(i)).getTemplate()));
		}
		queue.advance();
	}

	/** The nodes show their own dialogs, so the queue may always move on. */
	@Override
	public boolean isDismissible()
	{
		return true;
	}

	/** Called by the queue once every protocol has run out. */
	@Override
	public void dismiss()
	{
		queue.runCallback();
	}
}
