package app.clinical;

/**
 * Watches the store for saves of the background patient (offline mode) and tells the screens that
 * show it, through StorageListener.onStorageChanged on the UI thread.
 */
public final class BackgroundPatientTracker implements ResultListener
{
	private static BackgroundPatientTracker instance = null;

	private final DataList listeners = new DataList();

	private BackgroundPatientTracker()
	{
	}

	public static synchronized BackgroundPatientTracker getInstance()
	{
		if (instance == null)
		{
			instance = new BackgroundPatientTracker();
		}
		return instance;
	}

	/**
	 * Registers the tracker with the store for every entity type; later calls do nothing.
	 */
	public static synchronized void initialise()
	{
		if (instance != null && isEnabled())
		{
			return;
		}
		BackgroundPatientTracker tracker = getInstance();
		EntityDatabase.getInstance().addListener(tracker, -1);
		tracker.registered = true;
	}

	private boolean registered = false;

	/**
	 * True once initialise has registered the tracker.
	 */
	public static synchronized boolean isEnabled()
	{
		return instance != null && instance.registered;
	}

	public void addListener(StorageListener listener)
	{
		synchronized (listeners)
		{
			if (!listeners.contains(listener))
			{
				listeners.add(listener);
			}
		}
	}

	public void removeListener(StorageListener listener)
	{
		synchronized (listeners)
		{
			listeners.remove(listener);
		}
	}

	/**
	 * Tells every listener, on the UI thread, that the stored data changed.
	 */
	public void scheduleRefresh()
	{
		ThreadUtils.runOnUi(new Runnable()
		{
			public void run()
			{
				notifyListeners();
			}
		});
	}

	private void notifyListeners()
	{
		DataList copy;
		synchronized (listeners)
		{
			copy = new DataList(listeners);
		}
		for (int i = 0; i < copy.size(); i++)
		{
			((StorageListener) copy.get(i)).onStorageChanged();
		}
	}

	/**
	 * A refresh is scheduled only when the results hold the background patient.
	 */
	public void onResults(DataList results)
	{
		String backgroundId = PatientCache.getBackgroundPatientId();
		if (backgroundId == null || results == null)
		{
			return;
		}
		for (int i = 0; i < results.size(); i++)
		{
			Object result = results.get(i);
			if (result instanceof Patient && backgroundId.equals(((Patient) result).getUniqueId()))
			{
				scheduleRefresh();
				return;
			}
		}
	}

	public boolean isValid()
	{
		return true;
	}
}
