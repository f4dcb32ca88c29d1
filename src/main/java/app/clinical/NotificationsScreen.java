/*
 * Shows notifications in a searchable dialog; subclasses supply the data, the filter and the row
 * widgets. onResume marks the notifications seen, registers this screen with EntityDatabase and
 * ApiRequests, refreshes the toolbar's NotificationsList and scrolls to any pending notification.
 * onPause removes both registrations. onResults merges incoming entities into the listed items.
 */
package app.clinical;

public abstract class NotificationsScreen extends SearchableDialog implements SyncStateListener, ResultListener, NotificationListHost {
	
	/**
	 * Set by setNotificationToScrollTo and consumed once on the next onResume, which scrolls to it
	 * and then clears it.
	 */
	private DatedItem3 pendingNotification = null;

	public NotificationsScreen() {
		setTitle("Notifications", new Object[0]);
	}
	
	protected abstract DataList getNotifications(); 

	protected abstract void loadNotifications(); 

	protected abstract boolean shouldShow(DatedItem3 notification); 
	
	public abstract Toggleable getNotificationAt(int index); 
	
	protected abstract void updateNotification(Toggleable row, DatedItem3 notification); 

	/**
	 * Bridges NotificationListHost's Widget2 signature to the Toggleable overload; the cast
	 * expects rows made by getNotificationAt.
	 */
	public final void updateNotification(Widget2 row, DatedItem3 notification) {
		updateNotification((Toggleable) row, notification);
	}
	
	protected NotificationsList createAdapter() {
		return new NotificationsList(this);
	}
	
	public void onResume() {		
		super.onResume();
		getSearchContent().setActive(false);		
		applyNotificationsList();
		registerListeners();
		ApiRequests.registerListener(this);
		refreshOfflineState();
		// Scrolling happens only after the list has been refreshed above, so the target item is in
		// place.
		if (pendingNotification != null) { 
			scrollToObject(pendingNotification); 
			pendingNotification = null;
		}
	}
		
	/**
	 * Undoes exactly the registrations made in onResume.
	 */
	public void onPause() {
		super.onPause();
		unregisterListeners();
		ApiRequests.unregisterListener(this);
	}
	
	private void applyNotificationsList() {
		Task.markSeen(getNotifications());
	}	

	protected void registerListeners() {
		// The same two ids must be removed in unregisterListeners, or the screen stays registered
		// after onPause.
		EntityDatabase.getInstance().addListener(this, 37);
		EntityDatabase.getInstance().addListener(this, 5);
	}
	
	protected void unregisterListeners() {
		EntityDatabase.getInstance().removeListener(this, 37);
		EntityDatabase.getInstance().removeListener(this, 5);
	}

	//Message shown while offline
	protected Toggleable createOfflineMessage() {
		BoxLayout2 layout = newFlexRow(Orientation.HORIZONTAL);
		layout.setPadding(Spacing.SMALL, Spacing.XSMALL, Spacing.SMALL, Spacing.XSMALL);
		layout.add(newStyledIconButton("offline_cloud", IconSize.MEDIUM,IconTint.PRIMARY));
		layout.add(newLabelTranslatedStyled(
				"You are currently offline. Notifications may not be up to date.",0));
		return layout;
	}

	protected void refreshOfflineState() { 
		((NotificationsList)getToolbar()).setNotifications(getNotifications());
		// Search is shown only while the reference store is ready.
		setSearchVisible(Session2.getReferenceStore().isReady());
	}

	//Toolbar overflow buttons
	public DataList getToolbarButtonsImpl() { 
		DataList buttons = new DataList(); 
		buttons.add(SearchToolbarButton.create("","Dismiss all",ToolbarVisibility.OVERFLOW_ONLY,false)); 
		if (Session2.isDevEnvironment()) buttons.add(SearchToolbarButton.create("","Office: Create test notification",ToolbarVisibility.OVERFLOW_ONLY,false)); 
		return buttons; 
	}
	/**
	 * Tags are the button labels from getToolbarButtonsImpl; any other tag returns false so the
	 * caller can handle it.
	 */
	public boolean handleCustomButton(String tag) { 
		if (tag.equals("Dismiss all")) { 
			confirmDismissAll(); 
		}
		else if (tag.equals("Office: Create test notification")) { 
			// This button is offered only when Session2.isDevEnvironment().
			Notification notification = Notification.createNotification(true); 
			notification.setMessage("Test notification"); 
			notification.setType(1); 
			EntityDatabase.getInstance().saveEntity(notification); 
		}
		else return false; 
		return true; 
	}
	private void confirmDismissAll() { 
		ReloadCallback callback = new ReloadCallback(this); 
		Messages.showConfirmation(callback, "Are you sure that you want to dismiss all notifications?", new DataList()); 
	}

    /**
     * Each DatedItem3 that shouldShow accepts replaces its listed copy in place, or is inserted at
     * the top when it is new; a rejected item is removed if it is listed. Other entities are
     * ignored. Example: an item at index 3 that now fails shouldShow is removed from index 3.
     */
    public void onResults(DataList r) {
    	DataList notifications = ((NotificationsList)getToolbar()).getItems();
    	for (int i = 0; i < r.size(); i++) {
    		Entity e = (Entity) r.get(i);
    		if (e instanceof DatedItem3) {
    			DatedItem3 td = (DatedItem3) e;
    			int index = notifications.indexOf(td);
    			if (shouldShow(td)) {
    				if (index == -1) ((NotificationsList)getToolbar()).insertItem(0, td);
    				else ((NotificationsList)getToolbar()).replaceItem(index, td);
    			} else {
    				if (index > -1) ((NotificationsList)getToolbar()).removeItemAt(index);
    			}
    		}
    	}
    }

    public boolean isValid() { 
    	return true; 
    }    
    
    //Hide the search button for the duration of sync
    public void onSyncStarted() {
    	setSearchVisible(false);
    }
    public void onSyncCompleted() {
    	setSearchVisible(true);
    }
    public void onSyncFailed() {
    	setSearchVisible(true);
    }
    
    public void setNotificationToScrollTo(DatedItem3 notification) { 
    	pendingNotification = notification; 
    }
    
    /**
     * Delegates to createAdapter, so subclasses change the list there.
     */
    protected ItemList createList() { 
    	return createAdapter(); 
    }
}
