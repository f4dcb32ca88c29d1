/*
 * Posted to the UI thread by EscalationsScreen.loadData. It calls loadItems on each entry of the
 * given list, so every entry must be an EscalationTabScreen.
 */
package app.clinical;

class RefreshEscalationsRunnable implements Runnable {
	final EscalationsScreen screen;
	final DataList escalations;

	RefreshEscalationsRunnable(EscalationsScreen screen, DataList escalations) {
		this.screen = screen;
		this.escalations = escalations;
	}

	public void run() {
		for (int i = 0; i < escalations.size(); i++) {
			EscalationTabScreen tab = (EscalationTabScreen) escalations.get(i);
			tab.loadItems();
		}
	}
}
