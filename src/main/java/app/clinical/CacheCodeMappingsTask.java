/*
 * Status job that caches code mappings locally. It is offered only when the session is not
 * offline, does not block, and is required for logon.
 */
package app.clinical;

public final class CacheCodeMappingsTask extends StatusJob {

    @Override
    public int execute() {
        // Returns 0 unconditionally, because cacheMappings gives no outcome to report.
        CodeMapping.cacheMappings();
        return 0;
    }

    @Override
    public int getId() {
        return CACHE_CODE_MAPPINGS_ID;
    }

    @Override
    public String getProgressText() {
        return "Locally caching code mappings";
    }

    @Override
    public boolean isBlocking() {
        return false;
    }

    @Override
    public boolean isRequiredForLogon() {
        return true;
    }

    @Override
    public boolean isAvailable() {
        return !Session2.isOfflineMode();
    }
}
