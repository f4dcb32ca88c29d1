/*
 * Base for offline, authenticated, retryable requests tied to a job queue entry. setSessionId
 * stores the entry's id. getExpiryMillis uses that id to fetch or assign an API message id, and
 * releaseApiMessageId uses it to mark the job completed. buildRequest wraps the subclass's
 * buildDocument and adds optional debug text.
 */
package app.clinical;

public abstract class QueueMessage implements ServerRequest
{
	/**
	 * JobQueueItem.getUniqueId()
	 */
	private String uniqueId = "";
	
	@Override
	public boolean isRetryable()
	{
		return true;
	}
	
	@Override
	public final boolean isAuthenticated()
	{
		return true;
	}
	
	@Override
	public boolean isOffline()
	{
		return true;
	}
	
	@Override
	public final void setSessionId(String _uniqueIdString)
	{
		uniqueId = _uniqueIdString;
	}
	
	@Override
	public XmlTag buildRequest()
	{
		XmlTag result = null;
		// Any failure while building is logged and rethrown as a RuntimeException, so callers
		// never receive a null tag.
		try
		{
			result = buildDocument();
			result.setAttributeIfNotBlank("DebugInfo", getDebugInfo());
		}
		catch (Throwable t)
		{
			DiagnosticLog.logException(t);
			throw new RuntimeException("Error building XML");
		}
		return result;
	}
	
	public abstract XmlTag buildDocument();
	
	/**
	 * @return Debug text added to the request, or null.
	 */
	public String getDebugInfo()
	{
		return null;
	}
	
	@Override
	public final long getExpiryMillis()
	{
		// Both guards log and return -1, so no id is assigned without a queue entry id.
		if (!requiresApiMessageId())
		{
			DiagnosticLog.logErrorMessage("Message " + getClass() + " doesn't require an API message ID.");
			return -1;
		}
		else if (StringUtils.isEmpty(uniqueId))
		{
			DiagnosticLog.logErrorMessage("JobQueueItemUniqueId is unset on " + getClass()
					+ ". This message will not be assigned an API message ID and will FAIL on the server!");
			return -1;
		}
		return JobQueue.getInstance().getOrAssignId(uniqueId, true);
	}
	
	public final void releaseApiMessageId()
	{
		// Without a queue entry id there is no job to mark completed.
		if (StringUtils.isEmpty(uniqueId))
		{
			return;
		}
		JobQueue.getInstance().markJobCompleted(uniqueId);
	}
	
	@Override
	public boolean isCompressed()
	{
		return false;
	}
	
	/**
	 * @return True if the message should be sent to the server's public cache of responses, false otherwise.
	 */
	@Override
	public boolean isPublic()
	{
		return MobileTimedCache.isActive();
	}
}
