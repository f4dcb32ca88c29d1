package app.clinical;

/**
 * Uploads the recorded key presses (audit records, entity 39) with SaveAuditKeyPresses, in batches,
 * and deletes the records the server took. The background check sends one batch per run; a
 * requested send (sendAll) sends every stored record.
 */
public final class KeyPressSaveTask extends JobBase
{
	static final int BATCH_SIZE = 500;

	private final boolean sendAll;

	public KeyPressSaveTask(boolean sendAll)
	{
		this.sendAll = sendAll;
	}

	KeyPressSaveTask()
	{
		this(false);
	}

	@Override
	protected int execute()
	{
		EntityDatabase database = EntityDatabase.getInstance();
		DataList records = database.getAllEntities(39);
		if (records.isEmpty())
		{
			return 0;
		}

		String codeVersionCrc = String.valueOf(AppSettings.getTimeSource().getSequence());
		DataList batches = DataList.partition(records, BATCH_SIZE);
		int count = sendAll ? batches.size() : 1;
		for (int i = 0; i < count; i++)
		{
			DataList batch = (DataList) batches.get(i);
			SaveAuditKeyPressesRequest request = new SaveAuditKeyPressesRequest(batch, codeVersionCrc);
			request.setSessionId(getJobName());
			ServerCallResult result = ApiRequests.sendRequest(request);
			int status = result.getStatus();
			if (status == 1)
			{
				// Offline: try again later.
				return 1;
			}
			if (status != 0)
			{
				DiagnosticLog.logErrorMessage("Failed to save key presses, status " + status);
				return 0;
			}
			for (int j = 0; j < batch.size(); j++)
			{
				database.updateEntity((Entity) batch.get(j));
			}
		}
		return 0;
	}

	@Override
	public int getId()
	{
		return 218;
	}

	@Override
	public String getQueueName()
	{
		return "JOB_TYPE_SAVE_KEY_PRESSES";
	}

	@Override
	public boolean isAlwaysReady()
	{
		return false;
	}

	@Override
	public void loadState(XmlTag tag)
	{
	}

	@Override
	public void saveState(XmlTag tag)
	{
	}

	/** Rebuilt from the stored key presses, so it is not persisted itself. */
	@Override
	public boolean isTransient()
	{
		return true;
	}

	@Override
	public int getRetryCount()
	{
		return 0;
	}

	@Override
	public String getDescription()
	{
		return TranslationCalls.translate("Uploading key presses");
	}

	@Override
	public String getIconName()
	{
		return "genericUpload.png";
	}

	@Override
	public boolean isAvailable()
	{
		return EntityDatabase.getInstance().hasOpenDatabases();
	}

	@Override
	public String getProgressText()
	{
		return getDescription();
	}
}
