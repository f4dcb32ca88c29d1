package app.clinical;

class OfflineSaveTask implements Runnable {
	final ShiftDetailsScreen owner;
	
	OfflineSaveTask(ShiftDetailsScreen owner) {
		this.owner = owner;
	}
	
	/**
	 * An ended shift resets to the default location first. When offline the screen stays open
	 * with a message instead of finishing.
	 */
	@Override public void run() {
		if (owner.shift.isEnded())
			EscalatedPatientListScreen.selectDefaultLocation();
		
		if (!Session2.getReferenceStore().isOnline())
			owner.showErrorMessage("", "Your changes will be saved when you are next online.");
		else
			owner.finish();		
	}
}
