/*
 * A TimerTask whose final run delegates to execute, which subclasses implement.
 */
package app.clinical;

import java.util.TimerTask;

public abstract class ScheduledTask extends TimerTask
{
	public final void run()
	{
		execute();
	}

	public abstract void execute ();
}
