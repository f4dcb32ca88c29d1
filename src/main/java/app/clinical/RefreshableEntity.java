package app.clinical;

/**
 * A stored entity the server keeps up to date: RefreshJob replaces it with the server's copy
 * unless it has local changes still to send.
 */
public abstract class RefreshableEntity extends UniqueStorable {

    /**
     * Drops the cached refreshables, so they are read again on next use.
     */
    public static void flushPending() {
        EntityCache.clearCaches();
    }

    /**
     * The entity kind its records are cached under in the entity database: its entity id unless a
     * subclass keeps them under another kind.
     */
    public int getCacheKind() {
        return getEntityId();
    }

    /** Marks the entity as deleted from the local store (see isLoaded). */
    public void setLoaded(boolean value) {
        setDeleted(value);
    }
}
