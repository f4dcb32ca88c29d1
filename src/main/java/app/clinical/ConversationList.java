/*
 * Shows the active patient's conversation tasks as either the active or the archived list, chosen
 * by the constructor flag. While resumed it listens to the background patient tracker and the
 * entity database, and storage changes, qualifying result batches and each resume all rebuild the
 * list. The rows come from loadConversations and are set on the item list that buildToolbar
 * creates. markAllRead saves each task's read count and then redraws the existing rows.
 */
package app.clinical;

/**
 * Lists all of the conversations which the current user is part of.
 */
public class ConversationList extends SearchableDialog implements ResultListener, StorageListener {

	private boolean archived = false;
	
	/**
	 * Sole constructor
	 */
	public ConversationList(boolean archived) {
		this.archived = archived;
		
		if (archived)
			setTitleTx2("Archived");
		else
			setTitleTx2("Active");
	}
	
	@Override
	protected ItemList buildToolbar() {
		return new ConversationListAdapter(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		BackgroundPatientTracker.getInstance().addListener(this);
		// The removal in onPause passes the same value 5, so the two calls must be changed
		// together.
		EntityDatabase.getInstance().addListener(this, 5);
		
		// Reloads on every resume so that changes made while paused are shown.
		refreshList();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		BackgroundPatientTracker.getInstance().removeListener(this);
		EntityDatabase.getInstance().removeListener(this, 5);
	}
	
	@Override
	public boolean getRefreshable() {
		return true;
	}
	
	@Override
	public Object loadData() {
		return ScreenMessages.getRefreshErrorMessage();
	}
	
	@Override
	public void onDataLoaded(Object result) {
		ScreenMessages.showErrorMessage(result);
	}

	@Override
	public boolean handleCustomButton(String buttonName) {
		return false;
	}
	
	@Override
	protected boolean hasSearch() {
		return false;
	}
	
	@Override
	public void onStorageChanged() {
		refreshList();
	}
	
	/**
	 * Reloads the list of conversations from the database
	 */
	private void refreshList() {
		DataList conversations = loadConversations();
		getToolbar().setItems(conversations);
	}

	/**
	 * Returns the active or archived conversations of the current patient
	 */
	private DataList loadConversations() {
		return PatientCache.getActivePatient().getTasksByArchived(archived);
	}

	/**
	 * Sets the read flag on all tasks and updates the display to indicate this
	 */
	public void markAllRead() {
		DataList conversations = loadConversations();
		
		for (int i = 0; i < conversations.size(); i++) {
			Task task = (Task) conversations.get(i);
			task.saveReadCount();
		}
		
		ItemList list = getToolbar();
		
		// Only redraws existing rows; the read counts saved above are what change the unread
		// state.
		if (list != null)
			list.notifyItemsChanged();
	}

	@Override
	public DataList getToolbarButtonsImpl() {
		return null;
	}

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public void onResults(DataList tasks) {
		for (int i = 0; i < tasks.size(); i++) {
			Task task = (Task) tasks.get(i);
			
			boolean privateTask = ItemCodes2.isSharedCodeLong(task.getTemplateCode());
			
			if (privateTask) {
				refreshList();
				// One refresh reloads the whole list, so further matches would only repeat the
				// same work.
				break;
			}
		}
	}
}
