/*
 * Captures an entity's tag, id, dirty and deleted flags and cache time when constructed. Later
 * changes to the entity's flags therefore do not show in describe.
 */
package app.clinical;

/**
 * The stored state of one StorableEntity at the time it was taken, described for logs.
 */
public class StorageState {
    private final String tagName;
    private final String uniqueId;
    private final boolean dirty;
    private final boolean insertMode;
    private final boolean deleted;
    private final FuzzyDate dtCached;

    public StorageState(StorableEntity entity) {
        this.tagName = entity.getTagName();
        this.uniqueId = entity.getUniqueId();
        this.dirty = entity.getDirty();
        // Unsaved is worked out from the id format by UniqueEntity, not read from a stored flag.
        this.insertMode = UniqueEntity.isUnsavedId(this.uniqueId);
        this.deleted = entity.isDeleted();
        this.dtCached = entity.getDtCached();
    }

    /**
     * For example "Task UNSAVED_3: dirty, unsaved, cached 2024-01-02".
     */
    public String describe() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.tagName).append(' ').append(this.uniqueId).append(':');
        sb.append(this.dirty ? " dirty" : " clean");
        sb.append(this.insertMode ? ", unsaved" : ", saved");
        if (this.deleted) {
            sb.append(", deleted");
        }
        // The cache time is appended through its toString; a null appends "null".
        sb.append(", cached ").append(this.dtCached);
        return sb.toString();
    }
}
