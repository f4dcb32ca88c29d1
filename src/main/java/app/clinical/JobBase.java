package app.clinical;

/**
 * Base job that keeps a job name and records an entry when it runs successfully.
 **/
public abstract class JobBase implements Task2 {

    private String jobName = null;

    @Override
    public boolean isRequiredForLogon() {
        return false;
    }

    @Override
    public boolean isDeferrable() {
        return false;
    }

    @Override
    public boolean isComplete() {
        return false;
    }

    @Override
    public boolean isBlocking() {
        return false;
    }

    /**
     * Every call runs execute. A status of 0 records this job's id under preference 45. A complete
     * job that is required for logon is only logged, and execute still runs.
     */
    @Override
    public final int getStatus() {
        if (isComplete()) {
            if (isRequiredForLogon()) {
                Log.debug("Found authentication job that is required for logon - this should never happen. Job type: " + getId());
            }
        }

        int status;

        status = execute();

        if (status == 0) {
            Preference.addStringValue(45L, String.valueOf(getId()));
        }

        return status;
    }

    protected abstract int execute();

    @Override
    public final String getJobName() {
        return jobName;
    }

    @Override
    public final void setJobName(String name) {
        this.jobName = name;
    }

    /**
     * The unique id of the job's queue item, set when the job is persisted or taken. It is the job
     * name: jobs pass it to their QueueMessages, which get the item's API message id with it.
     */
    @Override
    public String getUniqueId() {
        return jobName;
    }

    @Override
    public void setUniqueId(String uniqueId) {
        this.jobName = uniqueId;
    }
}
