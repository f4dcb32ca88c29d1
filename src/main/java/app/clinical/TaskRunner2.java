/*
 * Static entry points that forward work to a replaceable TaskRunner2 instance, which by default
 * runs Runnables inline and returns a ResultProducer's getResult value.
 */
package app.clinical;

public class TaskRunner2
{
	/**
	 * setInstance must run before any static call, since each one dereferences it.
	 */
	private static TaskRunner2 instance = null;

	public static void setInstance(TaskRunner2 runner2) {
		instance = runner2;
	}
	
	public static void execute(Runnable runnable)
	{
		instance.runInline(runnable);
	}

	public static Object executeTask(final Producer runnable)
	{
		return executeNow(
			new ProducerTask(runnable));
	}

	protected void runInline(Runnable runnable)
	{
		runnable.run();
	}

	public static Object executeNow(ResultProducer runnable)
	{
		return instance.runWork(runnable);
	}

	protected Object runWork(ResultProducer runnable)
	{
		return runnable.getResult();
	}
}
