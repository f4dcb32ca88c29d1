/*
 * Named thread that runs CodeMapping.buildCache in the background once started.
 */
package app.clinical;

final class WorkerThread
	extends Thread
	{
	WorkerThread(String threadName)
		{
		super(threadName);
		}
	
	public void run()
		{
		CodeMapping.buildCache();
		}
	}
