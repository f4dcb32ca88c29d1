package app.clinical;

/**
 * The NO_SCORE result sorts last and shows no text or trend. getValue and isRecorded log each
 * call but still return the base defaults.
 */
public final class NoScore extends Score {

    public boolean isNoResult() {
        return true;
    }

    public boolean isSkipped() {
        return false;
    }

    public String getSkipText() {
        return "";
    }

    public float getValue() {
        Log.debug("Calling getScore() on no result: [" + this + "]");
        return super.getValue();
    }

    public boolean isRecorded() {
        Log.debug("Calling isRecorded() on no result: [" + this + "]");
        return super.isRecorded();
    }
}
