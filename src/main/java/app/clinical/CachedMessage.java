package app.clinical;

public abstract class CachedMessage extends QueueMessage implements OutboundMessage, OutlineItem, OverviewItem

{
	/**
	 * The text the user sees for this upload: getSummary.
	 */
	@Override
	public String getDisplayText()
	{
		return getSummary();
	}

	/**
	 * Describes what is being saved; by default the kind and id of the cached entity.
	 */
	public String getSummary()
	{
		StorableEntity entry = getCacheEntry();
		if (entry == null)
		{
			return getClass().getSimpleName();
		}
		return entry.getTagName() + " " + entry.getUniqueId();
	}
	
	@Override
	public boolean isDisplayable()
	{
		return true;
	}
	
	public abstract StorableEntity getCacheEntry();
	
	@Override
	public String getDebugInfo()
	{
		String cachedTime = null;
		StorableEntity cacheEntry = getCacheEntry();
		// Without a cache entry this returns null, and buildRequest then adds no DebugInfo. Both
		// dates must be non-null.
		if (cacheEntry != null)
		{
			FuzzyDate dtCached = cacheEntry.getDtCached();
			FuzzyDate dtLastActivity = cacheEntry.getDtLastActivity();

			String dtCachedString = dtCached.toSlashDateTime();
			String dtLastActivityString = dtLastActivity.toSlashDateTime();
			cachedTime = ("Cached at " + dtCachedString + ", last activity " + dtLastActivityString);
		}
		return cachedTime;
	}
}
