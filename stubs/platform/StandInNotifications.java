// Stand-in for the mobile host's notification area, not part of the product: that host can't run
// here. What the core asks it to show (a notification, a banner, a confirmation) is logged; a
// confirmation is answered yes, as is the app's request to show notifications; a notification the core can't handle yet is kept by the core and
// handed on when the core replays it. A driver taps a notification by handing its id and
// parameters to NotificationDispatcher.handleNotification, as the host does.
package platform;

import app.clinical.*;

/**
 * Installed by StandInHost as the NotificationDispatcher's handler.
 */
public final class StandInNotifications implements ObservationScreenCallbacks
{
	@Override
	public void onRowsSelected(int id, DataList parameters, String text, int severity)
	{
		StandInPlatform.log("notification " + id + " " + parameters + ": " + text);
	}

	@Override
	public void onRowsChanged(int id, DataList parameters)
	{
		StandInPlatform.log("notification " + id + " updated " + parameters);
	}

	@Override
	public void onRefresh()
	{
		StandInPlatform.log("notifications dismissed");
	}

	@Override
	public void onClose()
	{
		StandInPlatform.log("notification kept until the app can show it");
	}

	@Override
	public void onConfirm(Runnable positive, Runnable negative)
	{
		StandInPlatform.log("notification confirmation: yes");
		if (positive != null)
			positive.run();
	}

	@Override
	public void onSeverity(Severity severity)
	{
		StandInPlatform.log("notification severity " + severity);
	}

	/** The app asks whether it may show notifications: this host allows it. */
	@Override
	public void onResult(Callback action)
	{
		if (action != null)
			action.accept(Boolean.TRUE);
	}
}
