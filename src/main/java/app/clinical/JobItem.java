package app.clinical;

import java.util.HashMap;

/**
 * A job on the job queue as it is persisted (entity 36): the job's type, its place in the queue,
 * its API message id and its parameters, so queued uploads survive a restart.
 */
public class JobItem extends RefreshableEntity
{
	/** Job classes by job type, used to rebuild persisted jobs. */
	private static final HashMap<Integer, Class<? extends QueuedJob>> JOB_TYPES = new HashMap<>();

	private int jobType = -1;
	private long jobOrder = 0;
	private long apiMessageId = -1;
	private String xmlParameters = "";
	private boolean transientJob = false;
	private QueuedJob runnable = null;
	private Throwable creationTrace = new Throwable("Job queue item created: " + FuzzyDate.nowDisplayString());

	public JobItem()
	{
	}

	/**
	 * The queue item for a job: a new unique id, the job's type and its parameters.
	 */
	public static JobItem createFromRunnable(QueuedJob job)
	{
		JobItem item = new JobItem();
		item.assignNewUniqueId();
		item.jobType = job.getId();
		item.transientJob = job.isTransient();
		item.runnable = job;
		fillXmlParams(job, item);
		return item;
	}

	/**
	 * Stores the job's current parameters (its saveState tag) in the item.
	 */
	public static void fillXmlParams(QueuedJob job, JobItem item)
	{
		XmlTag params = new XmlTag("Parameters");
		job.saveState(params);
		item.xmlParameters = params.serialize();
	}

	/**
	 * Registers the kind of job stored under jobType, so persisted jobs of that type can be rebuilt.
	 */
	public static void register(int jobType, QueuedJob job)
	{
		synchronized (JOB_TYPES)
		{
			JOB_TYPES.put(jobType, job.getClass());
		}
	}

	/**
	 * Registers the uploads, and the old-data removal, that must survive a restart.
	 */
	public static void registerDefaults()
	{
		synchronized (JOB_TYPES)
		{
			JOB_TYPES.put(109, SaveEntityJob.class);
			JOB_TYPES.put(110, AuditPatientActionJob.class);
			JOB_TYPES.put(112, PatientRemovedJob.class);
			JOB_TYPES.put(113, SaveBinaryDataJob.class);
			JOB_TYPES.put(117, UpdateMemorableInformationJob.class);
			JOB_TYPES.put(125, PatientImageCacheJob.class);
			JOB_TYPES.put(246, SaveVehicleAssignmentJob.class);
			JOB_TYPES.put(257, CachePatientDetailsAction.class);
			JOB_TYPES.put(296, RemoveOldDataJob.class);
			JOB_TYPES.put(309, PatientNameCacheTask.class);
			JOB_TYPES.put(QueuedJob.TASK_ID_1, LocationSaveTask.class);
			JOB_TYPES.put(QueuedJob.TASK_ID_2, PhotoSyncJob.class);
		}
	}

	/**
	 * A new job of a registered type, or null (logged) for a type nobody registered.
	 */
	public static QueuedJob createRunnable(int jobType)
	{
		Class<? extends QueuedJob> jobClass;
		synchronized (JOB_TYPES)
		{
			jobClass = JOB_TYPES.get(jobType);
		}
		if (jobClass == null)
		{
			DiagnosticLog.logErrorMessage("No job registered for persisted job type " + jobType);
			return null;
		}
		try
		{
			java.lang.reflect.Constructor<? extends QueuedJob> constructor = jobClass.getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		}
		catch (ReflectiveOperationException e)
		{
			DiagnosticLog.logException(e);
			return null;
		}
	}

	/** A queue item lives on this device only: the server never sends it, so old-data removal keeps it. */
	@Override
	public boolean isSynced()
	{
		return false;
	}

	@Override
	public String getTagName()
	{
		return "JobItem";
	}

	/** Queue items are bookkeeping, not records the user made: their ids are not logged. */
	@Override
	public boolean shouldLogChanges()
	{
		return false;
	}

	@Override
	public int getTypeCode()
	{
		return 36;
	}

	@Override
	public void writeFields(XmlTag tag, boolean forServer)
	{
		tag.setIntAttribute("JobType", jobType);
		tag.setLongAttribute("JobOrder", jobOrder);
		tag.setLongAttribute("ApiMessageId", apiMessageId);
		tag.setAttribute("XmlParameters", xmlParameters);
	}

	@Override
	public void readFields(XmlTag tag)
	{
		jobType = tag.getIntAttribute("JobType", -1);
		jobOrder = tag.getLongAttributeOr("JobOrder", 0);
		apiMessageId = tag.getLongAttributeOr("ApiMessageId", -1);
		xmlParameters = tag.getStringAttributeOr("XmlParameters", "");
	}

	public int getJobType()
	{
		return jobType;
	}

	public long getJobOrder()
	{
		return jobOrder;
	}

	public void setJobOrder(long jobOrder)
	{
		this.jobOrder = jobOrder;
	}

	public long getApiMessageId()
	{
		return apiMessageId;
	}

	public void setApiMessageId(long apiMessageId)
	{
		this.apiMessageId = apiMessageId;
	}

	public String getXmlParameters()
	{
		return xmlParameters;
	}

	public QueuedJob getRunnable()
	{
		return runnable;
	}

	public void setRunnable(QueuedJob runnable)
	{
		this.runnable = runnable;
	}

	/** Transient items are kept in memory only. */
	public boolean isTransient()
	{
		return transientJob;
	}

	/** Where the item was created, for the duplicate-save report. */
	public Throwable getCreationTrace()
	{
		return creationTrace;
	}
}
