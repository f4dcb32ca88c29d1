/*
 * A Runnable that does nothing; endShiftDetails passes it as a callback.
 */
package app.clinical;

/* package */ final class NoOpRunnable implements Runnable
{
	@Override
	public void run()
	{
	}
}
