/*
 * Writes a time fixed at construction, not at run time, to the session store returned by
 * getSmartCardService.
 */
package app.clinical;

final class UpdateTimestampRunnable
implements Runnable
{
	final long time;
	
	UpdateTimestampRunnable(long time)
	{
		this.time = time;
	}
	
	@Override
    public void run()
    {
        SessionStore smartCardService = Authenticator.getSmartCardService();
        smartCardService.updateTimestamp(time);
    }
}
