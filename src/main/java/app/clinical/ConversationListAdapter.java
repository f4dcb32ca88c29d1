package app.clinical;

/**
 * Adapts the tasks for display on the message queue page (either the active
 * or archived conversations list)
 * 
 */
class ConversationListAdapter extends ItemList<Toggleable, Object> {
	
	/**
	 * Sole constructor
	 */
	public ConversationListAdapter(MobileScreen parent) {
		// The adapter starts empty; ConversationList fills it through setItems.
		super(parent, new DataList());
	}

	@Override
	public ConversationRowPanel createRow(MobileScreen parent, int viewType) {
		return new ConversationRowPanel(parent);
	}
	
	@Override
	public void bindRow(Toggleable row, Object item) {
		Task task = (Task) item;
		((ConversationRowPanel) row).bind(task);
	}

	@Override
	public String getGhostText() {
		return TranslationCalls.translate("There are no conversations to display.");
	}

	public String getActionLabel(Task task) {
		return "Open";
	}
	
	@Override
	public void onItemClick(Object item) {
		Task task = (Task) item;
		// markRead only opens the conversation. No read count is saved at this point.
		markRead(task);
	}
	
	/**
	 * Opens the conversation for the specified task
	 */
	public void markRead(Task task) {
		MessageScreen.openForTask(task);
	}

	@Override
	public String getItemLabel(Object item) {
		// Every row is given the same "Open" label, whatever the task.
		return getActionLabel((Task) item);
	}
}
