package app.clinical;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/** UtilityJob queue */
public final class JobQueue
{
    /**
     * Not enforced. Reaching exactly this size only logs the queue contents and an error, and jobs
     * keep being added.
     */
    private static final int MAX_QUEUE_SIZE = 8000;

    /**
     * Replaced by reset, so callers should not hold on to an old instance.
     */
    static JobQueue instance = new JobQueue();

    /** Source of the order numbers given to jobs in the job queue. */
    private static AtomicLong uniqueIdCounter = new AtomicLong(0);

    /** The order of jobs on the queue is defined by the order of each job in this list. */
    private DataList jobs = new DataList();

    /** Jobs which are waiting to be added to the queue when the queue is started. */
    private DataList pendingJobs = new DataList();

    /** Indicates whether or not the job queue has actually been started. */
    private boolean started = false;

    /**
     * Guards jobs, pendingJobs and started. Java locks are reentrant, so helpers called while it
     * is held may take it again.
     */
    private Object lock = new Object();
    /**
     * Only acquired and released by pause, which therefore waits for whichever thread holds it.
     */
    private Object pauseLock = new Object();
    private String startStack = null;

    private DataList listeners = new DataList();

    /** Number of outstanding pause requests; the queue is paused while this is above zero. */
    private AtomicInteger pauseCount = new AtomicInteger(0);

    JobQueueProcessor worker = null;

    /**
     * Before start the pending list is checked for the kind, after start the main queue. Either
     * way the job is added only if no job of its kind is there yet.
     */
    public void enqueueIfAbsent(QueuedJob job)
    {
        int jobId = job.getId();

        synchronized (lock)
        {
            boolean startedNotPending = (started && countJobsOfKind(jobId) == 0);
            boolean pendingNotStarted = false;

            if (!started && !hasPendingJobKind(jobId))
            {
                pendingNotStarted = true;
            }

            if (startedNotPending || pendingNotStarted)
            {
                enqueue(job);
            }
        }
    }

    private boolean hasPendingJobKind(int jobId)
    {
        synchronized (lock)
        {
            int z = DataList.sizeOf((Collection)pendingJobs);

            for (int i = 0; i < z; i++)
            {
                QueuedJob job = (QueuedJob)pendingJobs.get(i);

                if (job.getId() == jobId)
                {
                    return true;
                }
            }
        }

        return false;
    }

    /** Add a job to the end of the job queue without a requested API message id. */
    public void enqueue(QueuedJob job)
    {
        enqueueDelayed(job, -1);
    }

    /**
     * Add a job to the end of the job queue awaiting processing.
     */
    public void enqueueDelayed(QueuedJob job, long requestedApiMessageId)
    {
        enqueueAt(job, requestedApiMessageId, false);
    }

    /**
     * Add a job to the end of the job queue awaiting processing.
     *
     * @param requestedApiMessageId the apiMessageId to use as synchronous message Id, or a negative value to leave it unset
     * @param skipDuplicateCheck whether to skip reporting duplicate save jobs already on the queue.
     */
    public void enqueueAt(QueuedJob job, long requestedApiMessageId, boolean skipDuplicateCheck)
    {
        synchronized (lock)
        {
            // Before start only the job is kept. The requested message id is not carried over, and
            // start later puts the job at the front.
            if (!started)
            {
                pendingJobs.add(job);
                return;
            }

            long jobOrder = nextSequenceNumber();
            JobItem jobItem = JobItem.createFromRunnable(job);
            jobItem.setJobOrder(jobOrder);

            // an explicitly specified synchronous message Id
            if (requestedApiMessageId >= 0)
            {
                jobItem.setApiMessageId(requestedApiMessageId);
            }

            // Persisted before being queued, so the job carries the stored unique id from the
            // moment it is visible.
            persistJob(jobItem, job);

            if (!skipDuplicateCheck)
            {
                // Duplicates are only reported; the job is still added.
                checkForDuplicates(job);
            }

            jobs.add(jobItem);

            // Logs each time the size reaches exactly this value, not on every add above it.
            if (jobs.size() == MAX_QUEUE_SIZE)
            {
                DiagnosticLog.logWithHeader(describeQueue());
                DiagnosticLog.logErrorMessage("The jobQueue has just reached its limit of " + MAX_QUEUE_SIZE + " jobs.");
            }

            notifyListeners();
        }
    }

    private void checkForDuplicates(QueuedJob runnable)
    {
        if (runnable instanceof SaveEntityJob)
        {
            SaveEntityJob sejRunnable = (SaveEntityJob)runnable;
            int jobQueueItemCount = jobs.size();

            for (int i = 0; i < jobQueueItemCount; i++)
            {
                JobItem item = (JobItem)jobs.get(i);
                checkDuplicatePair(sejRunnable, item);
            }
        }
    }

    /**
     * Two save jobs count as duplicates when both the entity id and the entity unique id match.
     */
    private void checkDuplicatePair(SaveEntityJob sejRunnable, JobItem item)
    {
        int entityId = sejRunnable.getEntityId();
        String entityUniqueId = sejRunnable.getEntityUniqueId();
        QueuedJob runnable = item.getRunnable();

        if (runnable instanceof SaveEntityJob)
        {
            SaveEntityJob queuedRunnable = (SaveEntityJob)runnable;
            int queuedEntityId = queuedRunnable.getEntityId();
            String queuedEntityUniqueId = queuedRunnable.getEntityUniqueId();
            String jobQueueItemUniqueId = item.getUniqueId();

            if (queuedEntityId == entityId && queuedEntityUniqueId.equals(entityUniqueId))
            {
                reportDuplicateSave(sejRunnable, item, queuedRunnable, jobQueueItemUniqueId);
            }
        }
    }

    private void reportDuplicateSave(SaveEntityJob sejRunnable, JobItem item, SaveEntityJob queuedRunnable, String jobQueueItemUniqueId)
    {
        int entityId = sejRunnable.getEntityId();
        String entityUniqueId = sejRunnable.getEntityUniqueId();
        Throwable queuedRunnableCreationStack = queuedRunnable.getCreationStack();
        Throwable queuedItemCreationStack = item.getCreationTrace();
        Throwable runnableCreationStack = sejRunnable.getCreationStack();

        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        printWriter.append("Duplicate save message creation stacks follow\n");
        printWriter.append("*** queuedRunnableCreationStack ***\n");
        queuedRunnableCreationStack.printStackTrace(printWriter);
        printWriter.append("\n");
        printWriter.append("*** queuedItemCreationStack ***\n");
        queuedItemCreationStack.printStackTrace(printWriter);
        printWriter.append("\n");
        printWriter.append("*** runnableCreationStack ***\n");
        runnableCreationStack.printStackTrace(printWriter);
        printWriter.flush();
        DiagnosticLog.logWithHeader(stringWriter.toString());

        DiagnosticLog.logErrorMessage("Adding duplicate save message to the queue entityId=" + entityId + ", entityUniqueId=" + entityUniqueId + ", jobQueueItemUniqueId=" + jobQueueItemUniqueId);
    }

    /**
     * Adds a job to the beginning of the queue, so that it will be run before any other jobs.
     *
     * @param removeExistingJobs if removeExistingJobs == true, then all jobs with the same job ID as this job are discarded first.
     */
    private void addJobFirst(QueuedJob job, boolean removeExistingJobs)
    {
        // Callers hold the lock; this method does not take it.
        if (removeExistingJobs)
        {
            discardJobsOfKind(job.getId());
        }

        JobItem jobItem = JobItem.createFromRunnable(job);
        JobItem firstJobInList = (JobItem)jobs.firstOrNull();
        long nextApiMessageId = -1;

        if (null != firstJobInList)
        {
            // One below the current front job, so the new front has the lowest order. For example,
            // a front order of 5 gives 4. Values can go negative.
            nextApiMessageId = firstJobInList.getJobOrder() - 1;
        }
        else
        {
            // On an empty queue the order is a fresh number from the shared counter.
            nextApiMessageId = nextSequenceNumber();
        }

        jobItem.setJobOrder(nextApiMessageId);

        persistJob(jobItem, job);
        checkForDuplicates(job);
        jobs.add(0, jobItem);

        if (jobs.size() == MAX_QUEUE_SIZE)
        {
            DiagnosticLog.logErrorMessage("The jobQueue has just reached its limit of " + MAX_QUEUE_SIZE + " jobs.");
        }

        JobItem secondJobInList = (JobItem)jobs.getOrNull(1);

        if (null != secondJobInList)
        {
            QueuedJob secondJob = secondJobInList.getRunnable();

            // an authentication job directly behind the new job is moved back to the front, dropping other jobs of its kind
            if (secondJob instanceof AuthenticateJob)
            {
                // The authentication job is re-added ahead of the new job, and other jobs of its
                // kind are dropped on the way, so it stays first.
                jobs.remove(secondJobInList);
                addJobFirst(secondJob, true);
            }
        }
    }

    /** Add a job to the beginning of the job queue. */
    public void enqueueFront(QueuedJob job)
    {
        enqueueAll(DataList.singleton(job));
    }

    /** Enqueue all at the beginning of the queue. The jobs are enqueued in the order they appear in the list, i.e. the first in the list will occur before the second in the list. */
    public void enqueueAll(DataList jobs)
    {
        enqueueAllOrdered(jobs, false);
    }

    /** Add all of these jobs to the beginning of the list. If removeExistingJobs is true, then any jobs with the same job ID as the jobs in the list will be deleted first. The order of the jobs in the list is preserved i.e. the first job in the list is taken off and run first. */
    public void enqueueAllOrdered(DataList jobs, boolean removeExistingJobs)
    {
        synchronized (lock)
        {
            if (!started)
            {
                // Walking backwards and inserting each job at index 0 keeps the list order: for
                // [A, B, C], C then B then A are inserted, leaving A, B, C at the front.
                for (int i = jobs.size() - 1; i >= 0; i--)
                {
                    QueuedJob job = (QueuedJob)jobs.get(i);

                    pendingJobs.add(0, job);
                }

                return;
            }

            for (int i = jobs.size() - 1; i >= 0; i--)
            {
                QueuedJob job = (QueuedJob)jobs.get(i);

                addJobFirst(job, removeExistingJobs);
            }
        }

        // Listeners are called outside the lock here, unlike in enqueueAt.
        notifyListeners();
    }

    private void persistJob(JobItem jobQueueItem, QueuedJob job)
    {
        if (job.isTransient())
        {
            return; // dont bother persisting transient jobs.
        }

        // On failure the job is still queued, but only in memory, and a serious-error notice is
        // raised from a background thread.
        if (EntityDatabase.getInstance().saveEntity(jobQueueItem))
        {
            // update the job's unique identifier
            job.setUniqueId(jobQueueItem.getUniqueId());
        }
        else
        {
            String uniqueId = jobQueueItem.getUniqueId();
            String jobClassName = job.getClass().getName();
            DiagnosticLog.logErrorMessage("Failed to persist job queue item , type=" + jobClassName + " uid=" + uniqueId);
            ThreadUtils.runInBackground(new SeriousErrorNotifier(this));
        }
    }

    public void notifyListeners()
    {
        DataList safeCopy = null;

        // Copying under the listeners lock lets callbacks run without it and add or remove
        // listeners meanwhile.
        synchronized (listeners)
        {
            safeCopy = new DataList(listeners);
        }

        for (int idx = 0, size = safeCopy.size(); idx < size; idx++)
        {
            JobCallback listener = (JobCallback)safeCopy.get(idx);
            listener.call();
        }
    }

    public void addListener(JobCallback listener)
    {
        synchronized (listeners)
        {
            listeners.add(listener);
        }
    }

    public void removeListener(JobCallback listener)
    {
        synchronized (listeners)
        {
            listeners.remove(listener);
        }
    }

    /**
     * Assigns a message id lazily, the first time one is asked for with persist true. With persist
     * false an unset id returns -1 without assigning one.
     */
    public long getOrAssignId(String uniqueId, boolean persist)
    {
        long jobQueueItemApiMsgId = -1;

        synchronized (lock)
        {
            JobItem jobQueueItem = findJobByUid(uniqueId);
            jobQueueItemApiMsgId = jobQueueItem.getApiMessageId();

            if (jobQueueItemApiMsgId == -1 && persist)
            {
                // generate a synchronous message Id to use for this job's synchronous message
                jobQueueItemApiMsgId = ApiRequests.nextApiMessageId();
                jobQueueItem.setApiMessageId(jobQueueItemApiMsgId);

                if (!jobQueueItem.isTransient())
                {
                    EntityDatabase.getInstance().saveEntity(jobQueueItem);
                }
            }
        }

        return jobQueueItemApiMsgId;
    }

    public void markJobCompleted(String uniqueId)
    {
        synchronized (lock)
        {
            // Only save jobs change. The item's parameters are refilled from the job and saved
            // again, so the sent flag is kept in the store.
            JobItem jobQueueItem = findJobByUid(uniqueId);
            QueuedJob job = jobQueueItem.getRunnable();

            if (job instanceof SaveEntityJob)
            {
                SaveEntityJob sej = (SaveEntityJob)job;
                sej.setHaveSentBytesToServer(true);
                JobItem.fillXmlParams(sej, jobQueueItem);
                EntityDatabase.getInstance().saveEntity(jobQueueItem);
            }
        }
    }

    /**
     * True only when a save job for this entity is queued and has already sent bytes to the
     * server. A queued job that has not sent yet gives false.
     */
    public boolean isPendingFor(StorableEntity entity)
    {
        int entityType = entity.getEntityType();
        String entityUniqueId = entity.getUniqueId();
        String uniqueId = SaveEntityJob.buildJobType(entityType, entityUniqueId);

        synchronized (lock)
        {
            QueuedJob sej = findRunnableByUid(uniqueId);

            if (sej != null)
            {
                return ((SaveEntityJob)sej).isHaveSentBytesToServer();
            }

            return false;
        }
    }

    /**
     * Matches on the item's unique id and returns null when nothing matches. Callers hold the
     * lock.
     */
    private JobItem findJobByUid(String uniqueId)
    {
        for (int i = 0, z = jobs.size(); i < z; i++)
        {
            JobItem jobQueueItem = (JobItem)jobs.get(i);

            if (uniqueId.equals(jobQueueItem.getUniqueId()))
            {
                return jobQueueItem;
            }
        }

        return null;
    }

    /**
     * Matches on the job's name6, not on the item's unique id.
     */
    private QueuedJob findRunnableByUid(String uniqueId)
    {
        for (int i = 0, z = jobs.size(); i < z; i++)
        {
            JobItem jobQueueItem = (JobItem)jobs.get(i);
            QueuedJob job = jobQueueItem.getRunnable();

            if (uniqueId.equals(job.getQueueName()))
            {
                return job;
            }
        }

        return null;
    }

    /**
     * Found by the job's unique id, which persistJob and takeNextJob copy from the stored item.
     */
    public void removeJob(QueuedJob job)
    {
        String uniqueId = job.getUniqueId();

        synchronized (lock)
        {
            JobItem jobQueueItem = findJobByUid(uniqueId);
            jobs.remove(jobQueueItem);

            if (!job.isTransient())
            {
                // Non-transient items are fetched again from the store and passed to updateEntity;
                // a false result is only logged.
                jobQueueItem = (JobItem)EntityDatabase.getInstance().findEntity(36, uniqueId);

                if (jobQueueItem != null)
                {
                    if (!EntityDatabase.getInstance().updateEntity(jobQueueItem))
                    {
                        String jobQueueRunnableClassName = job.getClass().getName();
                        DiagnosticLog.logErrorMessage("Failed to delete jobQueueItem " + uniqueId + ", jobQueueRunnableClassName=" + jobQueueRunnableClassName);
                    }
                }
            }
        }
    }

    /**
     * Remove all jobs matching the filter, returning them.
     */
    public DataList removeMatching(JobFilter filter)
    {
        // Each job goes through removeJob, which takes the same lock again; reentrancy allows
        // this.
        DataList jobs = null;

        synchronized (lock)
        {
            jobs = getMatching(filter);

            for (int i = 0, z = jobs.size(); i < z; i++)
            {
                removeJob((QueuedJob)jobs.get(i));
            }
        }

        return jobs;
    }

    /**
     * Count the number of jobs of the specified kind which are actively in the job queue.
     */
    public int countJobsOfKind(final int kind)
    {
        return countMatching(new JobCountFilter(this, kind));
    }

    public int size()
    {
        synchronized (lock)
        {
            return jobs.size();
        }
    }

    public int countMatching(JobFilter filter)
    {
        int count = 0;

        synchronized (lock)
        {
            for (int i = 0, z = jobs.size(); i < z; i++)
            {
                JobItem jobItem = (JobItem)jobs.get(i);
                QueuedJob job = jobItem.getRunnable();

                if (filter.matches(job))
                {
                    count++;
                }
            }
        }

        return count;
    }

    /**
     * Give a short description of the job queue.
     */
    public static String describeQueue()
    {
        return getInstance().describeJobs();
    }

    public String describeJobs()
    {
        StringBuilder output = new StringBuilder();

        // Keys come from a HashMap, so the kinds appear in no fixed order.
        HashMap jobCounts = countJobsByKind();

        output.append("\nJobs on main queue: ");

        DataList keys = new DataList(jobCounts.keySet());
        for (int i = 0, z = keys.size(); i < z; i++)
        {
            int jobId = (Integer)keys.get(i);
            int count = (Integer)jobCounts.get(jobId);
            output.append("\nJob ID [" + jobId + "] - Count [" + count + "]");
        }

        return output.toString();
    }

    public HashMap countJobsByKind()
    {
        HashMap jobKinds = new HashMap();

        synchronized (lock)
        {
            for (int i = 0, jobSize = jobs.size(); i < jobSize; i++)
            {
                JobItem jobItem = (JobItem)jobs.get(i);
                int jobId = jobItem.getJobType();

                int count = 0;

                if (jobKinds.containsKey(jobId))
                {
                    count = (Integer)jobKinds.get(jobId);
                }

                count++;
                jobKinds.put(jobId, count);
            }
        }

        return jobKinds;
    }

    /** Remove all jobs of the specified kind from the job queue. */
    public void removeJobsOfKind(int jobKind)
    {
        synchronized (lock)
        {
            // Backwards, so removing an item does not shift the ones still to be checked.
            for (int i = jobs.size() - 1; i >= 0; i--)
            {
                JobItem jobQueueItem = (JobItem)jobs.get(i);

                if (jobKind == jobQueueItem.getJobType())
                {
                    jobs.remove(jobQueueItem);

                    // if its not transient, remove it from the database.
                    if (!jobQueueItem.isTransient())
                    {
                        EntityDatabase.getInstance().updateEntity(jobQueueItem);
                    }
                }
            }
        }
    }

    /** Get the next job from the queue. Returns null if the queue is paused; waits while the queue is empty. */
    public QueuedJob takeNextJob()
    {
        // The front job is returned without being removed; removeJob takes it off the queue.
        JobItem jobItem = null;

        synchronized (lock)
        {
            while (jobItem == null)
            {
                // Checked on every pass, so a pause during the wait makes this return null.
                if (isPaused())
                {
                    return null;
                }

                jobItem = (JobItem)jobs.firstOrNull();

                if (jobItem == null)
                {
                    // if there are no jobs, check the connection and wait a little before checking again
                    ApiRequests.checkConnection();
                    // Waits on the lock between checks. incrementPause and resume notify it.
                    ThreadUtils.waitOn(lock, 1000);
                }
            }
        }

        QueuedJob job = jobItem.getRunnable();
        // Gives the runnable the item's unique id, so removeJob and markJobCompleted can find the
        // item later.
        job.setUniqueId(jobItem.getUniqueId());

        return job;
    }

    /** Get the next job on the queue, or null if the queue is paused or empty. */
    public QueuedJob pollNextJob()
    {
        // Unlike takeNextJob, this does not copy the item's unique id onto the job.
        JobItem jobQueueItem = null;

        synchronized (lock)
        {
            if (isPaused())
            {
                return null;
            }

            jobQueueItem = (JobItem)jobs.firstOrNull();
        }

        return jobQueueItem == null ? null : jobQueueItem.getRunnable();
    }

    /** Reload all jobs from the store which are not already in the queue. */
    public void reloadJobsFromStore()
    {
        // Items already in memory are skipped, judged by equality. Items whose type yields no
        // runnable stay out of the queue.
        DataList jobQueueItems = EntityDatabase.getInstance().getAllEntities(36);

        for (int i = 0, z = jobQueueItems.size(); i < z; i++)
        {
            JobItem jobQueueItem = (JobItem)jobQueueItems.get(i);

            if (!jobs.contains(jobQueueItem))
            {
                int jobType = jobQueueItem.getJobType();
                String xmlParameters = jobQueueItem.getXmlParameters();
                XmlTag rootTag = XmlCodecRegistry.getCodec().parse(xmlParameters);
                String uniqueId = jobQueueItem.getUniqueId();
                QueuedJob job = JobItem.createRunnable(jobType);

                if (job != null)
                {
                    job.readParameters(rootTag);
                    job.setUniqueId(uniqueId);
                    jobQueueItem.setRunnable(job);

                    checkForDuplicates(job);
                    // Reloaded jobs go to the end, behind the jobs already queued.
                    jobs.add(jobQueueItem);
                }
            }
        }
    }

    protected long nextSequenceNumber()
    {
        // The counter is static and shared by all instances, so numbers keep rising after reset.
        return uniqueIdCounter.getAndIncrement();
    }

    /**
     * Take all jobs awaiting processing from the Main job queue which match the specified type and method.
     */
    public DataList extractJobs(int jobType, String jobMethod)
    {
        DataList extractedJobsList = new DataList();

        synchronized (lock)
        {
            // Backwards, so removal by index is safe. The result lists jobs in reverse queue
            // order.
            for (int i = jobs.size() - 1; i >= 0; i--)
            {
                JobItem jobQueueItem = (JobItem)jobs.get(i);

                if (jobQueueItem.getJobType() != jobType)
                {
                    continue;
                }

                QueuedJob job = jobQueueItem.getRunnable();

                if (jobMethod.equals(job.getQueueName()))
                {
                    jobs.remove(i);

                    if (!jobQueueItem.isTransient())
                    {
                        EntityDatabase.getInstance().updateEntity(jobQueueItem);
                    }

                    extractedJobsList.add(job);
                }
            }
        }

        return extractedJobsList;
    }

    /** Remove all jobs of this kind from the job queue. */
    private void discardJobsOfKind(int jobKind)
    {
        // Callers hold the lock.
        for (int i = jobs.size() - 1; i >= 0; i--)
        {
            JobItem jobQueueItem = (JobItem)jobs.get(i);

            if (jobKind == jobQueueItem.getJobType())
            {
                jobs.remove(i);

                // if its not transient, remove it from the database.
                if (!jobQueueItem.isTransient())
                {
                    EntityDatabase.getInstance().updateEntity(jobQueueItem);
                }
            }
        }
    }

    public void pause()
    {
        incrementPause();
        // Returns only once any thread that held pauseLock at this moment has released it.
        syncWithPauseLock();
    }

    /** Increment the count of entities asking for pause */
    final void incrementPause()
    {
        warnIfCalledFromFactory();
        // Pauses are counted, so every pause needs a matching resume.
        pauseCount.incrementAndGet();

        synchronized (lock)
        {
            // Wakes a thread waiting in takeNextJob or waitWhilePaused so it sees the pause.
            lock.notify();
        }
    }

    private void syncWithPauseLock()
    {
        // acquire and release the pauseLock, waiting for whoever currently holds it.
        synchronized (pauseLock)
        {
        }
    }

    /** Increment the pause count and wait for currently executing job to finish but only if that job is of the specified kind. */
    public void pauseIfCurrentKind(int kind)
    {
        // The count rises even when the current job is of another kind, so a resume is always
        // needed. The worker must exist, which requires start to have run.
        incrementPause();

        QueuedJob currLQJ = worker.getCurrentJob();

        if ((currLQJ != null) && (currLQJ.getId() == kind))
        {
            syncWithPauseLock();
        }
    }

    /**
     * One of the people who have asked for pause is satisfied and now the queue can resume if there is no further need for pause.
     */
    public void resume()
    {
        int count = pauseCount.decrementAndGet();

        // A count below zero is logged but not corrected, so later pauses do not take effect until
        // the count is back above zero.
        if (count < 0)
        {
            DiagnosticLog.logErrorMessage("Unpausing job queue but pause count is less than zero: " + count);
        }

        synchronized (lock)
        {
            // notifyAll, so every waiter rechecks the pause state.
            lock.notifyAll();
        }
    }

    /**
     * Holds back the jobs while a group of related saves is made (pauses the queue); every
     * beginTransaction needs an endTransaction.
     */
    public void beginTransaction()
    {
        pause();
    }

    /** Ends a beginTransaction: the queue resumes unless something else still pauses it. */
    public void endTransaction()
    {
        resume();
    }

    public boolean isPaused()
    {
        return pauseCount.get() > 0;
    }

    public void waitWhilePaused()
    {
        synchronized (lock)
        {
            while (isPaused())
            {
                ThreadUtils.waitOn(lock, 1000);
            }
        }
    }

    /** Start processing the job queue. */
    public void start()
    {
        synchronized (lock)
        {
            String stack = describeCaller();

            // A second start is logged with both call stacks.
            if (startStack != null)
            {
                DiagnosticLog.logWithHeader("Previous call to PxJobQueue.start(): " + startStack);
                DiagnosticLog.logWithSource("Entered PxJobQueue.start() again! See Contact ref: 716865. Current stack trace, " + stack + "; previous call stack is above in this log.", "Double PxJobQueue.start()");
            }

            startStack = stack + "\r\n\r\n" + DiagnosticLog.getStackTraceAsString();

            // Set before pending jobs are moved, so enqueueFront puts them on the main queue
            // instead of back on the pending list.
            started = true;

            //Add the jobs that were added before start was called.
            for (int i = pendingJobs.size() - 1; i >= 0; i--)
            {
                enqueueFront((QueuedJob)pendingJobs.get(i));
            }

            // After start, enqueue calls use the main queue and the pending list is no longer
            // read.
            pendingJobs = null;

            if (!Session2.isOfflineMode())
            {
                // reload job queue items from the database which are not already queued
                reloadJobsFromStore();
            }
        }

        // Runs outside the lock, before the worker thread starts.
        checkDirtyPatients();
        // Start working the job queue
        worker = new JobQueueProcessor(this);
        new Thread(worker, "Utility Job Processor").start();
    }

    private String describeCaller()
    {
        String threadName = Thread.currentThread().getName();
        FuzzyDate now = FuzzyDate.now();
        return "Thread: " + threadName + ", now: " + now.toSlashDateTime();
    }

    /**
     * For each dirty patient with no pending save job, stores a user notification unless one of
     * the same type already exists for that patient. On a read-only device it shows an error
     * instead and stops at the first such patient.
     */
    private void checkDirtyPatients()
    {
        // search for dirty patients with no save job
        DataList dirtyPatientIds = EntityDatabase.getInstance().getEntities(0);
        boolean notificationAdded = false;

        ValueSet errorPatientUids = new ValueSet();
        DataList errors = Notification.getUserErrors();

        for (int i = 0; i < errors.size(); i++)
        {
            Notification error = (Notification)errors.get(i);

            if (error.getType() == 3)
            {
                String patientUid = error.getPatientUid();

                if (!StringUtils.isNullOrEmpty(patientUid))
                {
                    errorPatientUids.add(patientUid);
                }
            }
        }

        for (int i = 0, z = dirtyPatientIds.size(); i < z; i++)
        {
            String patientId = (String)dirtyPatientIds.get(i);
            boolean hasPendingSaveJob = SaveEntityJob.hasPendingSaveJob(patientId);

            if (hasPendingSaveJob)
            {
                continue;
            }

            // Set before the read-only check, but that path returns before the summary message.
            notificationAdded = true;

            ClinicalSettings device = Session2.getDeviceStore();

            if (device.isReadOnly())
            {
                Messages.showError("Some data on this device cannot be saved. If this problem persists, you will need to reinstall the app.");
                DiagnosticLog.logErrorMessage("Found dirty patient with no save job on logon. PatientId: " + patientId);
                return;
            }

            // Avoids a second notification for a patient already listed among the user errors.
            if (!errorPatientUids.contains(patientId))
            {
                Notification notification = Notification.createUserNotification();
                notification.setMessage(buildFailedSaveMessage(patientId));
                notification.setType(3);
                notification.setPatientUid(patientId);

                if (!EntityDatabase.getInstance().saveEntity(notification))
                {
                    DiagnosticLog.logErrorMessage("Failed to save notification for dirty patient with no save job. PatientId: " + patientId);
                }
            }
        }

        // Shown once for all affected patients, even when every one of them already had a
        // notification.
        if (notificationAdded)
        {
            Messages.showError("There was an error saving a patient record to SystmOne. Check notifications for more information.");
        }
    }

    private String buildFailedSaveMessage(String patientId)
    {
        StringBuilder buffer = new StringBuilder();
        buffer.append("<HTML>");
        buffer.append("<B>");
        buffer.append(HtmlRenderer.toEscapedHtml("The following patient failed to save."));
        buffer.append("</B><BR>");
        buffer.append(HtmlRenderer.toEscapedHtml("Please manually add the information you recorded on this device into SystmOne, and then delete the patient from this device."));
        Patient.find(patientId).appendDescription(buffer);
        buffer.append("</HTML>");
        return buffer.toString();
    }

    public boolean hasJobOfKindAndUid(final int kind, final String uid)
    {
        // count all jobs which match the kind and uid filter and see if it is greater than zero i.e. we have at least one.
        return countMatching(matchKindAndUid(kind, uid)) > 0;
    }

    public static JobFilter matchKindAndUid(final int kind, final String uid)
    {
        return new JobTypeAndUidFilter(kind, uid);
    }

    public DataList getJobsOfKind(final int kind)
    {
        return getMatching(new JobListFilter(this, kind));
    }

    public static JobQueue getInstance()
    {
        return instance;
    }

    private static void warnIfCalledFromFactory()
    {
        // Only in coder mode. Logs once per call if ApiRequests appears anywhere on the current
        // stack.
        if (Session2.isCoderModeEnabled())
        {
            String factoryClassName = ApiRequests.class.getName();
            StackTraceElement[] stack = new Throwable().getStackTrace();

            for (int i = 0; i < stack.length; i++)
            {
                if (stack[i].getClassName().equals(factoryClassName))
                {
                    DiagnosticLog.logErrorMessage("Should not be accessing the job queue from PxServerFactory, this can lead to deadlocks.");
                    return;
                }
            }
        }
    }

    public JobQueueProcessor getWorker()
    {
        return worker;
    }

    /**
     * Returns all jobs matching the filter (but doesn't remove them from the queue).
     */
    public DataList getMatching(JobFilter filter)
    {
        DataList matching = new DataList();

        synchronized (lock)
        {
            // Backwards, so the result lists the last queued job first.
            for (int i = jobs.size() - 1; i >= 0; i--)
            {
                JobItem jobQueueItem = (JobItem)jobs.get(i);
                QueuedJob job = jobQueueItem.getRunnable();

                if (filter.matches(job))
                {
                    matching.add(job);
                }
            }
        }

        return matching;
    }

    public DataList getAllJobs()
    {
        return getMatching(new AllJobsFilter(this));
    }

    /**
     * Move the specified job to the end of the list.
     */
    public void moveToEnd(QueuedJob job)
    {
        String uniqueId = job.getUniqueId();

        synchronized (lock)
        {
            for (int i = 0, z = jobs.size(); i < z; i++)
            {
                JobItem jobItem = (JobItem)jobs.get(i);

                if (jobItem.getUniqueId().equals(uniqueId))
                {
                    // Appended before the removal at i. The copy at the end lies beyond i, so
                    // index i still points at the original.
                    jobs.add(jobItem);
                    jobs.remove(i);
                    break;
                }
            }
        }
    }

    public Object getLock()
    {
        return lock;
    }

    public Object getPauseLock()
    {
        return pauseLock;
    }

    /**
     * Stops at the first job with a non-zero status and returns false. Jobs before it stay
     * removed.
     */
    public static boolean tryRemoveAll(JobQueue jobQueue, DataList jobs)
    {
        int count = jobs.size();

        // If there are no jobs then assume there is success.
        if (count == 0)
        {
            return true;
        }

        boolean removedAll = true;

        for (int i = 0; i < count; i++)
        {
            QueuedJob job = (QueuedJob)jobs.get(i);

            // stop at the first job whose status is not zero; the jobs before it stay removed.
            if (job.getStatus() != 0)
            {
                removedAll = false;
                break;
            }

            jobQueue.removeJob(job);
        }

        return removedAll;
    }

    /**
     * Transient jobs are counted only when includeTransientJobs is true.
     */
    public static boolean hasJobs(boolean includeTransientJobs)
    {
        JobFilter filter;

        if (includeTransientJobs)
        {
            return getInstance().size() > 0;
        }

        filter = new NonTransientJobFilter();

        if (getInstance().countMatching(filter) > 0)
        {
            return true;
        }
        return false;
    }

    public static void reset()
    {
        if (instance != null)
        {
            if (instance.worker != null)
            {
                instance.worker.setRunning(false);
            }

            // The old queue is paused and never resumed, so it hands out no more jobs. The new
            // instance starts unpaused and not started.
            instance.pause();
        }
        instance = new JobQueue();
    }

    public boolean waitUntilDrained()
    {
        // A local object, not the queue lock. The gate job receives it together with completed.
        Object lock = new Object();
        AtomicBoolean completed = new AtomicBoolean(false);
        // Paused so that no job is taken while the gate job is added and the queue is reordered.
        // The resume in finally keeps the pause count balanced.
        pause();

        try
        {
            enqueueSignal(lock, completed);
            reorderJobs();
        }
        finally
        {
            resume();
        }

        synchronized (lock)
        {
            while (!completed.get())
            {
                // Medium-priority jobs whose kind is in this preference list do not hold up the
                // wait.
                DelimitedSet keepGoingJobs = Preference.getStringListValue(45L);
                boolean stillWorking = false;
                DataList jobs = getAllJobs();

                for (int i = 0; i < jobs.size(); i++)
                {
                    QueuedJob job = (QueuedJob)jobs.get(i);
                    int jobId = job.getId();
                    boolean available = job.isAvailable();

                    if (available)
                    {
                        if (job.isHighPriority())
                        {
                            stillWorking = true;
                        }
                        else if (job.isMediumPriority())
                        {
                            if (!keepGoingJobs.containsInt(jobId))
                            {
                                stillWorking = true;
                            }
                        }
                    }
                }

                // Done when no available high-priority job remains, nor any available
                // medium-priority job outside the list.
                if (!stillWorking)
                {
                    return true;
                }
                // Gives up with false once the reference store is no longer active.
                if (!Session2.getReferenceStore().isActive())
                {
                    return false;
                }
                ThreadUtils.waitOn(lock, 1000);
            }

            return true;
        }
    }

    private void enqueueSignal(Object lock, AtomicBoolean completed)
    {
        enqueue(new LoginGateJob(this, lock, completed));
    }

    /**
     * Reorder jobs into four groups: complete jobs, high priority jobs, medium priority jobs, then the rest. Then reset the job order as well.
     */
    private void reorderJobs()
    {
        DataList complete = new DataList();
        DataList loginNeeds = new DataList();
        DataList loginWithPoCDoesnt = new DataList();
        DataList ignore = new DataList();

        synchronized (lock)
        {
            // Each group keeps the relative order its jobs had in the queue.
            for (int i = 0; i < jobs.size(); i++)
            {
                JobItem jobItem = (JobItem)jobs.get(i);
                QueuedJob job = jobItem.getRunnable();

                if (job.isComplete())
                {
                    complete.add(jobItem);
                }
                else if (job.isHighPriority())
                {
                    loginNeeds.add(jobItem);
                }
                else if (job.isMediumPriority())
                {
                    loginWithPoCDoesnt.add(jobItem);
                }
                else
                {
                    ignore.add(jobItem);
                }
            }

            jobs.clear();
            jobs.addAll(complete);
            jobs.addAll(loginNeeds);
            jobs.addAll(loginWithPoCDoesnt);
            jobs.addAll(ignore);
            // Fresh numbers from the shared counter ascend in the new list order, and each is
            // higher than any number handed out before.
            renumberJobs();
        }
    }

    private void renumberJobs()
    {
        synchronized (lock)
        {
            for (int i = 0; i < jobs.size(); i++)
            {
                JobItem jobItem = (JobItem)jobs.get(i);

                // Make sure job order is unique
                jobItem.setJobOrder(nextSequenceNumber());
            }
        }
    }

    public boolean isStarted()
    {
        // Read without taking the lock.
        return started;
    }

    public static void scheduleNotification()
    {
        ThreadUtils.runInBackground(new JobQueueNotifier());
    }
}
