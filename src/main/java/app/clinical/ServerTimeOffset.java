/*
 * Holds a server timestamp together with the device tick count taken at the same moment. It can
 * persist the pair as "server;device" in a stored text file named DateTimeOffset. Subclasses
 * decide whether the pair is persisted and supply the tick source. The constructor loads the pair,
 * and setServerTime captures and saves a new one.
 */
package app.clinical;

/**
 * Simple container class for reporting the time offset to the server
 */
public abstract class ServerTimeOffset implements Timestamped {

    private static final String STORAGE_KEY = "DateTimeOffset";
    private boolean valid = false;
    /**
     * -1 marks a value that was never loaded; reset clears only valid and leaves these values as
     * they are.
     */
    private long serverTime = -1;
    private long deviceTime = -1;

    protected ServerTimeOffset() {
        loadOffset();
    }

    private void loadOffset() {
        String fromFile = null;
        if (isPersistent()) {
            fromFile = FileUtils2.readTextFile(STORAGE_KEY);
        }
        if (!StringUtils.isEmpty(fromFile)) {
            try {
                // Two fields are expected, for example "1000;200" gives serverTime 1000 and
                // deviceTime 200. A parse failure or a missing field ends in the catch, which
                // resets.
                DataList fields = StringUtils.splitToDataList(fromFile, ";");
                serverTime = fields.getParsedLong(0);
                deviceTime = fields.getParsedLong(1);
                valid = true;
            } catch (Throwable e) {
                Log.info("Error reading server time from file. String from file [" + fromFile + "], serverTime [" + serverTime + "], deviceTime [" + deviceTime + "]");
                Log.error(e);
                reset();
            }
        } else {
            reset();
        }
    }

    /**
     * Called from the constructor, so it runs before subclass fields are initialised.
     */
    protected abstract boolean isPersistent();

    private void saveOffset() {
        if (isPersistent()) {
            FileUtils2.writeStringToFile(serverTime + ";" + deviceTime, STORAGE_KEY, false);
        }
    }

    public void reset() {
        valid = false;
        if (isPersistent() && !FileUtils2.isStoredPath(STORAGE_KEY)) {
            Log.debug("Failed to delete DateTimeOffset. Times recorded may be incorrect" +
                    " after the device restarts");
        }
    }

    @Override
    public boolean isUnset() {
        return valid;
    }

    public final void setServerTime(FuzzyDate serverDate) {
        serverTime = serverDate.getTimeValue();
        // Device ticks are taken with the server time so that elapsed time can be added later; the
        // pair is saved at once when persistent.
        deviceTime = currentTicks();
        valid = true;
        saveOffset();
    }

    private long elapsedOffset() {
        // Server time moved on by the ticks elapsed since capture: serverTime 1000, deviceTime 200
        // and currentTicks 260 give 1060.
        long offset = currentTicks() - deviceTime;
        return serverTime + offset;
    }

    /**
     * Tick source shared by setServerTime and elapsedOffset, so both read the same clock.
     */
    protected abstract long currentTicks();

    @Override
    public long getEpochMillis() {
        return System.currentTimeMillis() - elapsedOffset();
    }

    @Override
    public boolean isSet() {
        return ClientProperties.getBoolean(ConfigKey.CLINICAL_INTERFACE_WRITE_DATES_AS_LONGS);
    }
}
