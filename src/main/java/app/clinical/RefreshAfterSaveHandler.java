/*
 * Callback that ignores its value and refreshes the appointment screen's status text.
 */
package app.clinical;

class RefreshAfterSaveHandler implements Callback<Boolean>
	{
	final AppointmentScreen screen;

	RefreshAfterSaveHandler(AppointmentScreen screen)
		{
		this.screen = screen;
		}

	@Override
	public void accept(Boolean nil)
		{
		this.screen.updateStatusText();
		}

	}
