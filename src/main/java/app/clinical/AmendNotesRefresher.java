package app.clinical;

/**
 * Runnable used to close the ward stay notes screen.
 *
 */
class AmendNotesRefresher
implements Runnable
{
	/**
	 * Runs after the patient reload and closes the notes screen it was given.
	 */
	@Override
	public void run()
	{
		this.screen.finish();
	}
	
	AmendNotesRefresher(AmendWardStayNotesScreen screen)
	{
		this.screen = screen;
	}
	
	final AmendWardStayNotesScreen	screen;
}
