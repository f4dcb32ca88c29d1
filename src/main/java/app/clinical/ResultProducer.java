package app.clinical;

/**
 * A class that returns a result.
 */
public abstract class ResultProducer
{
	/**
	 * @return The result of this operation.
	 */
	public abstract Object produceResult();

	public Object getResult()
	{
		return produceResult();
	}
	
	/**
	 * Runs the callback if it is not null.
	 * 
	 * @param _callback The callback to run, can be null
	 */
	public static void runIfNotNull(Runnable _callback)
	{
		// A null callback does nothing, so callers can pass an optional callback straight through.
		if (_callback != null)
		{
			_callback.run();
		}
	}
}
