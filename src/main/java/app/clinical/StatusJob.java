package app.clinical;

/**
 * A lightweight job that is always ready and keeps no state.
 */
public abstract class StatusJob extends JobBase {

    @Override
    public String getQueueName() {
        // The name is built from hashCode, so two instances normally get different names.
        return "" + hashCode();
    }

    /**
     * Status jobs keep no state and are queued afresh when needed, so they are not persisted.
     */
    @Override
    public boolean isTransient() {
        return true;
    }

    @Override
    public final boolean isAlwaysReady() {
        return true;
    }

    /**
     * Final and empty: a status job never persists or restores state.
     */
    @Override
    public final void loadState(XmlTag info) {
    }

    @Override
    public final void saveState(XmlTag info) {
    }

    @Override
    public int getRetryCount() {
        // Defaults: retry count -1, with no description and no icon.
        return -1;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public String getIconName() {
        return null;
    }

    /**
     * How the job is named in debug logs; jobs without a description should override it.
     */
    protected String getDebugDesc() {
        return getClass().getName();
    }

    @Override
    public String getProgressText() {
        String txt = getDescription();
        // Only in a dev environment, an empty description is logged; the returned text can still
        // be null.
        if (AppSettings.isDevEnvironment() && StringHelper.isEmpty(txt)) {
            Log.debug("Trying to use status bar description for debug logging, but I don't have one. Should override getDebugDesc() for job " + getDebugDesc());
        }
        return txt;
    }
}
