package app.clinical;

/**
 * Passes application events (such as LogonEvent) to the registered listeners on the UI thread.
 * Events not yet delivered can be dropped with clearPending.
 */
public final class Dispatcher
{
	private static final Dispatcher INSTANCE = new Dispatcher();

	private final DataList listeners = new DataList();
	private final DataList pending = new DataList();

	private Dispatcher()
	{
	}

	public static Dispatcher getInstance()
	{
		return INSTANCE;
	}

	public void addListener(Callback listener)
	{
		synchronized (listeners)
		{
			listeners.add(listener);
		}
	}

	public void removeListener(Callback listener)
	{
		synchronized (listeners)
		{
			listeners.remove(listener);
		}
	}

	/** Queues the event and has it delivered on the UI thread. */
	public void dispatch(Object event)
	{
		synchronized (pending)
		{
			pending.add(event);
		}
		ThreadUtils.runOnUi(this::deliverPending);
	}

	/** Drops the events not delivered yet. */
	public void clearPending()
	{
		synchronized (pending)
		{
			pending.clear();
		}
	}

	private void deliverPending()
	{
		DataList events;
		synchronized (pending)
		{
			events = new DataList(pending);
			pending.clear();
		}
		DataList targets;
		synchronized (listeners)
		{
			targets = new DataList(listeners);
		}
		for (int i = 0; i < events.size(); i++)
		{
			for (int j = 0; j < targets.size(); j++)
			{
				((Callback) targets.get(j)).accept(events.get(i));
			}
		}
	}
}
