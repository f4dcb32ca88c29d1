/*
 * Clears the event container's preferred size and revalidates it, so its layout recomputes the
 * size.
 */
package app.clinical;

class ClearSizeTask implements Runnable {
	final EventTimelinePanel owner;
	ClearSizeTask(EventTimelinePanel panel){
		this.owner=panel;
	}
	@Override
	public void run() {
		owner.eventContainer.setPreferredSize(null);
		owner.eventContainer.validate();
		
	}
}
