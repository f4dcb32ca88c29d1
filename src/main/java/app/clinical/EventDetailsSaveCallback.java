/*
 * Answer handler for the save question: accepting saves the screen's event, and rejecting does
 * nothing.
 */
package app.clinical;

class EventDetailsSaveCallback implements ShareDecision { 
	final EventDetailsScreen screen;
	
	EventDetailsSaveCallback(EventDetailsScreen screen) {
		this.screen = screen;
	}
	
	@Override 
	public void accept() {
		screen.saveEvent();
	}
	
	@Override
	public void reject() {}
}
