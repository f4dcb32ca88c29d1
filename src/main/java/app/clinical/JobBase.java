package app.clinical;

/**
 * Base job that keeps a job name and records an entry when it runs successfully.
 **/
public abstract class JobBase implements QueuedJob {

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

    // The job's name in the queue: subclasses override getQueueName, getJobKey or getName.

    @Override
    public String getQueueName() {
        return getJobKey();
    }

    public String getJobKey() {
        return getName();
    }

    /** By default jobs of one class share one name. */
    public String getName() {
        return getClass().getName();
    }

    /** Jobs wait for the queue to say they can run, unless a subclass says otherwise. */
    @Override
    public boolean isAlwaysReady() {
        return false;
    }

    // The job's parameters, persisted with its queue item: subclasses override saveState and
    // loadState, writeFields and readFields, or writeTo and readFrom (XmlTag or KeyValueMap).

    @Override
    public void saveState(XmlTag tag) {
        writeFields(tag);
    }

    @Override
    public void loadState(XmlTag tag) {
        readFields(tag);
    }

    public void writeFields(XmlTag tag) {
        writeTo(tag);
    }

    public void readFields(XmlTag tag) {
        readFrom(tag);
    }

    /** Writes the writeTo(KeyValueMap) values, one Param child each. */
    public void writeTo(XmlTag tag) {
        KeyValueMap values = new KeyValueMap();
        writeTo(values);
        for (Object key : values.keySet()) {
            Object value = values.get(key);
            if (value == null) {
                continue;
            }
            XmlTag param = new XmlTag("Param");
            param.setAttribute("Key", String.valueOf(key));
            if (value instanceof FuzzyDate) {
                param.setAttribute("Type", "Date");
                param.setDateTimeAttribute("Value", (FuzzyDate) value);
            } else if (value instanceof java.util.List) {
                param.setAttribute("Type", "List");
                param.setAttribute("Value", DataList.join((java.util.Collection) value, ","));
            } else {
                param.setAttribute("Type", value.getClass().getSimpleName());
                param.setAttribute("Value", String.valueOf(value));
            }
            tag.addChild(param);
        }
    }

    /** Reads the Param children written by writeTo(XmlTag) and passes them to readFrom(KeyValueMap). */
    public void readFrom(XmlTag tag) {
        KeyValueMap values = new KeyValueMap();
        DataList params = tag.getChildrenByName("Param");
        for (int i = 0; i < params.size(); i++) {
            XmlTag param = (XmlTag) params.get(i);
            String key = param.getAttribute("Key");
            String type = param.getStringAttributeOr("Type", "String");
            String text = param.getAttribute("Value");
            Object value;
            if (type.equals("Date")) {
                value = param.getDateTimeRaw("Value");
            } else if (type.equals("List")) {
                DataList list = new DataList();
                if (!StringUtils.isEmpty(text)) {
                    list.addAll(java.util.Arrays.asList(text.split(",")));
                }
                value = list;
            } else if (type.equals("Integer")) {
                value = Integer.valueOf(text);
            } else if (type.equals("Long")) {
                value = Long.valueOf(text);
            } else if (type.equals("Boolean")) {
                value = Boolean.valueOf(text);
            } else {
                value = text;
            }
            values.put(key, value);
        }
        readFrom(values);
    }

    /** The job's parameters as named values; a job without parameters writes none. */
    public void writeTo(KeyValueMap out) {
    }

    public void readFrom(KeyValueMap in) {
    }
}
