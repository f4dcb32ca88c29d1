package app.clinical;

class NoteSaveRefresher implements Runnable
{
	final AddNoteScreen2 screen;

	NoteSaveRefresher(AddNoteScreen2 screen)
	{
		this.screen = screen;
	}

	// Close the screen once the refresh is done
	@Override
	public void run()
	{
		// Finishes only after the patient refresh has completed.
		screen.finish();
	}
}
