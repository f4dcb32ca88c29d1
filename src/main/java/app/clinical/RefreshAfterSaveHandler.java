package app.clinical;

class RefreshAfterSaveHandler implements Callback<Boolean>
	{
	final AppointmentScreen2 screen;

	RefreshAfterSaveHandler(AppointmentScreen2 screen)
		{
		this.screen = screen;
		}

	@Override
	public void accept(Boolean nil)
		{
		this.screen.updateStatusText();
		}

	}
