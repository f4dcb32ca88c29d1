/*
 * Callback for the cancellation outcome: on true it shows a translated success dialog whose close
 * action, AppointmentCloseDialogAction, pops the screen; on false nothing is shown.
 */
package app.clinical;

class AppointmentCancelResultHandler implements Callback<Boolean>
	{
	final AppointmentScreen screen;

	AppointmentCancelResultHandler(AppointmentScreen screen)
		{
		this.screen = screen;
		}

	@Override
	public void accept(Boolean appointmentCancelled)
		{
		if (appointmentCancelled)
			{
			Messages.showMessage(TranslationCalls.translate("Appointment cancelled successfully."),
					"px.mw.core.message_util.generic_dialog", new AppointmentCloseDialogAction(this));
			}
		}

	}
