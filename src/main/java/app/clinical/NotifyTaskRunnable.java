/*
 * Wraps a diary adapter as a Runnable; its run method takes no action.
 */
package app.clinical;

class NotifyTaskRunnable implements Runnable {
	final DiaryAdapter adapter;
	NotifyTaskRunnable(DiaryAdapter adapter) {
		this.adapter = adapter;
	}

	public void run() {
	}
}
