package app.clinical;

class RetryRunnable
	implements Runnable
{
	final String host;
	final int port;
	final LogCheckerLogWrapper owner;

	RetryRunnable(LogCheckerLogWrapper owner, String host, int port)
	{
		this.owner = owner;
		this.host = host;
		this.port = port;
	}

	@Override
	public void run()
	{
		// Retries until sent; the retry hook fires on the sixth failed attempt
		int attempt = 1;

		while(!owner.trySend(host, port, attempt))
		{
			if(attempt == 6 && LogCheckerLogWrapper.retryHook != null)
				LogCheckerLogWrapper.retryHook.run();
			attempt++;
			// Waits ten seconds between attempts. There is no attempt limit, so the thread runs
			// until a send succeeds.
			ThreadUtils.sleep(10000L);
		}
	}
}
