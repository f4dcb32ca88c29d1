/*
 * Scrolls the owner's events to the timeline's selected date; refreshLayoutLater queues it after
 * ClearSizeTask.
 */
package app.clinical;

class ScrollToSelectedTask implements Runnable {
	final EventTimelinePanel owner;
	ScrollToSelectedTask(EventTimelinePanel panel){
		this.owner=panel;
	}
	@Override
	public void run() {
		owner.scrollToEvent(owner.eventListView.getSelectedDate());
		
	}
}
