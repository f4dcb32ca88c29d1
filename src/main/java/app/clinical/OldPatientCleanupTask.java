package app.clinical;

/**
 * Cleans the cached patients after logon: patients cached outside the cache window are removed, the rest get a freshness check (PatientCache.cleanCachedPatients).
 */
public final class OldPatientCleanupTask extends StatusJob
{
	@Override
	public int execute()
	{
		DataList patientIds = EntityDatabase.getInstance().getUniqueIds(0);
		for (int i = patientIds.size() - 1; i >= 0; i--)
		{
			if (UniqueEntity.isUnsavedId((String) patientIds.get(i)))
			{
				patientIds.remove(i);
			}
		}
		PatientCache.cleanCachedPatients(patientIds, true);
		return 0;
	}

	@Override
	public int getId()
	{
		return TASK_ID_120;
	}

	@Override
	public boolean isBlocking()
	{
		return false;
	}

	@Override
	public boolean isAvailable()
	{
		return true;
	}

	@Override
	public String getProgressText()
	{
		return TranslationCalls.translate("Cleaning up old patients");
	}
}
