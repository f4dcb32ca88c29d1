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

    private boolean loaded = true;

    /**
     * The entity kind its records are cached under in the entity database: its entity id unless a
     * subclass keeps them under another kind.
     */
    public int getCacheKind() {
        return getEntityId();
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean value) {
        loaded = value;
    }
}
