package app.clinical;

/**
 * Told the result of a server call made in the background; by default the result goes to the
 * callback's accept.
 */
public interface ServerResultListener extends Callback
{
	default void onResult(ServerCallResult result)
	{
		accept(result);
	}
}
