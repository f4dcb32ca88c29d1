package app.clinical;

/**
 * A stored entity the server keeps up to date: RefreshJob replaces it with the server's copy
 * unless it has local changes still to send.
 */
public abstract class RefreshableEntity extends StorableEntity {

    /**
     * Drops the cached refreshables, so they are read again on next use.
     */
    public static void flushPending() {
        EntityCache.clearCaches();
    }
}
