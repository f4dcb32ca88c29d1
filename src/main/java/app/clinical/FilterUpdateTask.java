package app.clinical;

import javax.swing.event.DocumentEvent;

/**
 * Applies the search or the filter later, on the Swing queue.
 */
class FilterUpdateTask implements Runnable {
	
	/**
	 * Time of the change that queued this task. Changes at 1000 and 1005 ms queue two tasks; only
	 * the second one runs.
	 */
	final long timestamp;
	final DocumentEvent event;
	final EventTimelinePanel owner;
	FilterUpdateTask(EventTimelinePanel panel,long time, DocumentEvent e){
		this.owner=panel;
		this.timestamp=time;
		this.event=e;
		
	}
	
	@Override
	public void run() {
		/* do not apply the change if the user typed something again */
		if (timestamp < owner.lastChangeTime)
			return;
		// The field whose document raised the event decides between search and filter.
		if (owner.searchField.ownsEvent(event)) {
			owner.applySearch();
		} else if (owner.filterField.ownsEvent(event)) {
			owner.applyFilter();
		} else {
			DiagnosticLog.logErrorMessage("Unexpected event " + event);
		}
	}
}
