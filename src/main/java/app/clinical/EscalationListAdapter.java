package app.clinical;

/**
 * Supplies rows, menus and click handling for a list of escalations. The typed methods do the
 * work, and the Object-taking overrides cast to Escalation or EscalationRowAdapter and forward to
 * them, so any other item type throws ClassCastException. Tapping a row calls the escalation's
 * updateTask, and its menu is filled by the escalation itself.
 */
class EscalationListAdapter extends ItemList {

	public EscalationListAdapter(MobileScreen screen) {
		super(screen);
	}

	public EscalationRowAdapter createRow(MobileScreen screen, int viewType) {
		return new EscalationRowAdapter(screen);
	}

	public void bindRow(EscalationRowAdapter row, Escalation item) {
		row.bind((Object) item);
	}

	public String getGhostText() {
		return TranslationCalls.translate("No escalations to display");
	}

	public MessagePoster buildMenu(Escalation item) {
		// The poster is created with this adapter so that a chosen option can come back through
		// onMenuAction, which hands it to the escalation.
		MessagePoster poster = new MessagePoster(item, this);
		item.buildMenu(poster);
		return poster;
	}

	public void onMenuAction(String option, Escalation item) {
		item.onMenuAction(option);
	}

	public String getActionCommand(Escalation item) {
		// Every escalation gets the same translated command label.
		return TranslationCalls.translate("Update Task");
	}

	public void updateTask(Escalation item) {
		item.updateTask();
	}

	public void onMenuAction(String s, Object o) {
		onMenuAction(s, (Escalation) o);
	}

	public void onItemClicked(Object item) {
		updateTask((Escalation) item);
	}

	public MessagePoster getItemView(Object item) {
		return buildMenu((Escalation) item);
	}

	public String getActionCommand(Object item) {
		return getActionCommand((Escalation) item);
	}

	public void bindRow(Toggleable row, Object item) {
		bindRow((EscalationRowAdapter) row, (Escalation) item);
	}

	public Toggleable createItemRow(MobileScreen screen, int viewType) {
		return createRow(screen, viewType);
	}
}
