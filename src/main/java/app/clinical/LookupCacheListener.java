package app.clinical;

/**
 * Listener to listen for cache changes
 */
class LookupCacheListener implements ResultListener
{

	/**
	 * Invalidates the vaccine lookup cache.
	 *
	 * @param results The changes that happened
	 */
	@Override
	public void onResults(DataList results)
	{
		// Any reported change only marks the cache stale. Reloading waits for the next getAll.
		VaccineLookup.invalidateCache();
	}

	/**
	 * @return true; the listener always stays valid.
	 */
	@Override
	public boolean isValid()
	{
		return true;
	}
}
