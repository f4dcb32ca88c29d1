/*
 * Asks the server, once per icon id, to cache icons, and records the time of success in preference
 * 6 so later runs skip the call. The preference map is keyed by the icon id as a string. Each
 * entry holds a timestamp in yyyyMMddHHmmssSSS form.
 */
package app.clinical;

import java.text.SimpleDateFormat;
import java.util.HashMap;

public final class IconCacheDownloadTask extends DownloadJob
{
	private static final String CACHE_KEY_PREFIX = "CacheIcons_";
	private static final SimpleDateFormat TIMESTAMP_FORMAT = new SimpleDateFormat("yyyyMMddHHmmssSSS");

	/**
	 * Stays -1 when the no-argument constructor is used.
	 */
	private int iconId = -1;

	public IconCacheDownloadTask() { }

	public IconCacheDownloadTask(int id) {
		this.iconId = id;
	}

	/**
	 * Builds the same key as cacheKeyFor, so callers can find the queue for an id. Example: id 12
	 * gives CacheIcons_12.
	 */
	@Override
	public String getQueueName() {
		return CACHE_KEY_PREFIX + this.iconId;
	}

	public static String cacheKeyFor(int iconId) {
		return CACHE_KEY_PREFIX + iconId;
	}

	@Override
	public int execute()
	{
		String timestamp = null;
		Preference pref = Session2.getPreference(6L);
		boolean call = true;
		// Any existing entry for this id, whatever its value, skips the request.
		if(pref != null && pref.getMap().get(this.iconId + "") != null)
		{
			call = false;
		}

		if(call)
		{
			IconsRequest request = new IconsRequest(this.iconId);
			request.setSessionId(getJobName());

			ServerCallResult result = ApiRequests.sendRequest(request);
			int status = result.getStatus();
			// Statuses 1 and 3 return 1. Statuses 2 and 5 are logged and return 0 without saving,
			// so a later run asks again. Any other status counts as success.
			if(status == 1 || status == 3)
			{
				return 1;
			}
			else
			if(status == 2 || status == 5)
			{
				DiagnosticLog.logWithHeader("Error response for caching icons - preference will not be saved.");
				return 0;
			}
			else
			{
				// A missing preference is created before the first timestamp is stored.
				if(pref == null)
				{
					pref = Preference.forId(6L);
				}
				HashMap m = pref.getMap();
				timestamp = FuzzyDate.now().format(TIMESTAMP_FORMAT);
				m.put(this.iconId + "", timestamp);
				pref.setMap(m);
				Session2.savePreference(pref);
				return 0;
			}
		}

		return 0;
	}

	@Override
	public int getId() {
		return 219;
	}

	@Override
	public String getDescription() {
		return TranslationCalls.translate("Downloading Icons");
	}

	@Override
	public boolean isBlocking() {
		return false;
	}

	@Override
	public boolean isAvailable()
	{
		return !Session2.isOfflineMode();
	}

	@Override
	public boolean isRequiredForLogon()
	{
		return PatientListFactory.isObsEnabledForPatients();
	}
}
