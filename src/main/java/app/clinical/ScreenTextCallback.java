/*
 * Receives an event uid, stores it on the linked view, and opens the drawing screen for that view,
 * passing whether to refresh afterwards.
 */
package app.clinical;

final class ScreenTextCallback implements Callback<String> {
	final EventLinked view;
	final boolean refreshAfter;

	ScreenTextCallback(EventLinked view, boolean refreshAfter) {
		this.view = view;
		this.refreshAfter = refreshAfter;
	}

	@Override
	public void accept(String eventUid) {
		view.setEventUid(eventUid);
		DrawingScreen.open(view, refreshAfter);
	}
}
