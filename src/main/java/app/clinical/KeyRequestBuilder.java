package app.clinical;

/**
 * Static shortcuts the logon code uses to send its server requests (ApiRequests).
 */
public final class KeyRequestBuilder
{
	private KeyRequestBuilder()
	{
	}

	public static ServerCallResult sendRequest(ServerRequest request)
	{
		return ApiRequests.sendRequest(request);
	}

	public static ServerCallResult sendRequestWithQueueFlag(ServerRequest request, boolean queueForLater)
	{
		return ApiRequests.sendRequestWithQueueFlag(request, queueForLater);
	}

	public static void sendWithCallback(ServerRequest request, Callback callback, String title)
	{
		ApiRequests.sendWithCallback(request, callback, title);
	}

	/** Sends AuthenticateUser for the given credentials. */
	public static ServerCallResult sendRequestWithParams(String username, String password, String domain, boolean useCached)
	{
		return ApiRequests.sendRequestWithParams(username, password, domain, useCached);
	}

	/** Sends AuthenticateUser for the stored credential. */
	public static ServerCallResult sendFromState(SecureCredential credential, boolean useCached)
	{
		return ApiRequests.sendFromState(credential, useCached);
	}

	/** Sends CompleteLogon. */
	public static ServerCallResult sendTimedRequest(String usernameHash, String passwordHash, boolean fromCache)
	{
		return ApiRequests.sendTimedRequest(usernameHash, passwordHash, fromCache);
	}

	/** Fetches the user's access rights. */
	public static ServerCallResult sendRefresh()
	{
		return ApiRequests.sendRefresh();
	}
}
