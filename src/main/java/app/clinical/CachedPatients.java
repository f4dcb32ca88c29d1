package app.clinical;

/**
 * Caches the details of the patients the user's ward lists refer to: the stored ward stays,
 * scheduled actions, escalations and ward attenders each queue a CachePatientDetailsAction, as
 * their refresh jobs do.
 */
public final class CachedPatients
{
	private CachedPatients()
	{
	}

	public static void queueCachingJobs()
	{
		StorableEntity[] kinds = { new WardStay(), new ScheduledAction(), new Escalation(), new WardAttender() };
		for (int i = 0; i < kinds.length; i++)
		{
			DataList stored = EntityDatabase.getInstance().getAllEntities(kinds[i].getEntityId());
			if (!stored.isEmpty())
			{
				new CachePatientDetailsAction().queuePatientIds(stored);
			}
		}
	}
}
