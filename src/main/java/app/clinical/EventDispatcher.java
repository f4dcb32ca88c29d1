package app.clinical;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Tracks the sync state and notifies listeners of it.
 */
public final class EventDispatcher
{
    /**
     * This field is static, so the busy state is shared by every dispatcher instance.
     */
    private static AtomicBoolean busy = new AtomicBoolean(false);
    private FuzzyDate currentEvent = null;
    private DataList listeners = new DataList();
    private String label = "";
    private long lastTimestamp = -1;
    private boolean paused = false;
    private FuzzyDate pendingEvent = null;
    private boolean updating = false;
    
    public EventDispatcher()
    {
        // Every dispatcher starts with a StatusNotifier. clearListeners removes it as well.
        listeners.add(new StatusNotifier());
    }
    
    public boolean isBusy()
    {
        return busy.get();
    }
    
    public void setBusy(boolean _busy)
    {
        busy.set(_busy);
    }
    
    /**
     * Returns the old value atomically. A caller that gets false is the one that switched busy on.
     */
    public boolean setBusyAndGetPrevious(boolean _busy)
    {
        return busy.getAndSet(_busy);
    }
    
    public FuzzyDate getCurrentEvent()
    {
        return currentEvent;
    }
    
    public void setCurrentEvent(FuzzyDate _currentEvent)
    {
        this.currentEvent = _currentEvent;
    }
    
    public String getLabel()
    {
        return label;
    }
    
    public void setLabel(String _label)
    {
        this.label = _label;
    }
    
    public long getLastTimestamp()
    {
        return lastTimestamp;
    }
    
    public void setLastTimestamp(long _lastTimestamp)
    {
        this.lastTimestamp = _lastTimestamp;
    }
    
    public boolean isPaused()
    {
        return paused;
    }
    
    /** Events are dispatched while the dispatcher is not paused. */
    public boolean isEnabled()
    {
        return !isPaused();
    }

    public void setPaused(boolean _paused)
    {
        this.paused = _paused;
    }
    
    public FuzzyDate getPendingEvent()
    {
        return pendingEvent;
    }
    
    public void setPendingEvent(FuzzyDate _pendingEvent)
    {
        this.pendingEvent = _pendingEvent;
    }
    
    public boolean isUpdating()
    {
        return updating;
    }
    
    public void setUpdating(boolean _updating)
    {
        this.updating = _updating;
    }
    
    /**
     * Adds the listener, then immediately informs it of the current state.
     * 
     * @param _listener
     *            Listener to notify of state changes
     */
    public void addListener(SyncStateListener _listener)
    {
        listeners.add(_listener);
        // Only the new listener is told the current state. Existing listeners are not notified
        // again.
        dispatch(DataList.singleton(_listener));
    }
    
    public void clearListeners()
    {
        listeners.clear();
    }
    
    /**
     * @param _listener
     *            The listener to detach from updates
     */
    public void removeListener(SyncStateListener _listener)
    {
        listeners.remove(_listener);
    }
    
    /**
     * Notifies all listeners of the current sync state.
     */
    public void notifyListeners()
    {
        dispatch(listeners);
    }
    
    /**
     * Notifies the given listeners on the UI thread.
     */
    public void dispatch(DataList _mutatedListeners)
    {
        // Listeners run later on the UI thread, not within this call.
        ThreadUtils.runOnUi(new DispatchTask(this, _mutatedListeners));
    }
    
	/**
	 * Tells the listener whether sync has failed, is running or has completed.
	 */
	void notifyOne(SyncStateListener _taskListener)
	{
		// A nonzero offline status outranks busy: failure is reported even while a sync is
		// running.
		if (Session2.getOfflineStatus() != 0)
		{
			_taskListener.onSyncFailed();
		}
		else if (busy.get())
		{
			_taskListener.onSyncStarted();
		}
		else
		{
			_taskListener.onSyncCompleted();
		}
    }

    // Online state, sync polling and request identity.

    private FuzzyDate lastOnline = null;
    private boolean active = true;
    private boolean cacheLoaded = false;
    private long lastApiMessageId = -1;
    private String uid = null;
    private StatusBar statusBar = null;

    /**
     * The online state is the busy flag the listeners are told (notifyOne): online shows as a
     * running sync, offline as a completed one.
     */
    public boolean isOnline()
    {
        return busy.get();
    }

    /**
     * Going online records the time as the last time online.
     */
    public void setOnline(boolean online)
    {
        busy.set(online);
        if (online)
        {
            this.lastOnline = FuzzyDate.now();
        }
    }

    public void setLastOnlineTime(FuzzyDate lastOnline)
    {
        this.lastOnline = lastOnline;
    }

    public FuzzyDate getLastOnline()
    {
        return this.lastOnline;
    }

    /**
     * The server can be reached now.
     */
    public boolean isAvailable()
    {
        return isOnline();
    }

    /**
     * Tells the sync listeners that the online state changed.
     */
    public void refresh()
    {
        notifyListeners();
    }

    /**
     * Called as the application shuts down (MainWindow.requestShutdown): the store stops being
     * active, so a logon waiting on the job queue gives up.
     */
    public void startPolling()
    {
        this.active = false;
    }

    /**
     * True until shutdown has begun.
     */
    public boolean isActive()
    {
        return this.active;
    }

    public void setCacheLoaded(boolean cacheLoaded)
    {
        this.cacheLoaded = cacheLoaded;
    }

    /**
     * True once the reference cache is loaded.
     */
    public boolean isReady()
    {
        return this.cacheLoaded;
    }

    public void setLastApiMessageId(long lastApiMessageId)
    {
        this.lastApiMessageId = lastApiMessageId;
    }

    /** The last API message id the server reported, or -1. */
    public long getLastApiMessageIdFromServer()
    {
        return this.lastApiMessageId;
    }

    private boolean apiMessageIdInitialised = false;

    /** True once the next API message id has been worked out for this session. */
    public boolean isApiMessageIdInitialised()
    {
        return this.apiMessageIdInitialised;
    }

    public void setApiMessageIdInitialised(boolean initialised)
    {
        this.apiMessageIdInitialised = initialised;
    }

    /** Sets the online state and returns the one it replaces. */
    public boolean swapOnline(boolean online)
    {
        boolean previous = isOnline();
        setOnline(online);
        return previous;
    }

    public void setUid(String uid)
    {
        this.uid = uid;
    }

    /**
     * The id sent in the "UID" request header.
     */
    public String getUniqueId()
    {
        return this.uid;
    }

    public void addSyncListener(SyncStateListener listener)
    {
        addListener(listener);
    }

    public void removeSyncListener(SyncStateListener listener)
    {
        removeListener(listener);
    }

    public void setStatusBar(StatusBar statusBar)
    {
        this.statusBar = statusBar;
    }
}
