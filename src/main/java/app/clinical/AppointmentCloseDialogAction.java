/*
 * Runs when the appointment cancellation dialog closes and pops the current screen off the
 * navigator stack.
 */
package app.clinical;

class AppointmentCloseDialogAction implements Runnable
	{
	final AppointmentCancelResultHandler handler;

	AppointmentCloseDialogAction(AppointmentCancelResultHandler handler)
		{
		this.handler = handler;
		}

	@Override
	public void run()
		{
		ScreenNavigator.popScreen();
		}

	}
