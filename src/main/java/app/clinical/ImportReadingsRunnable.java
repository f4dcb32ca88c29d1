/*
 * Runs once the imported readings are saved: records the fetched date as the last poll time, then
 * closes the import screen.
 */
package app.clinical;

class ImportReadingsRunnable implements Runnable {
	final ImportReadingsScreen screen;

	ImportReadingsRunnable(ImportReadingsScreen screen) {
		this.screen = screen;
	}

	@Override
	public void run() {
		FitnessPoll.setLastPolled(screen.pendingAction);
		screen.finish();
	}
}
