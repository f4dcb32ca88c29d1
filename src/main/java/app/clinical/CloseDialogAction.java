/*
 * Runs when the cancellation success dialog closes and pops the current screen.
 */
package app.clinical;

class CloseDialogAction implements Runnable
	{
	final CancellationResultHandler handler;

	CloseDialogAction(CancellationResultHandler handler)
		{
		this.handler = handler;
		}

	@Override
	public void run()
		{
		ScreenNavigator.popScreen();
		}

	}
