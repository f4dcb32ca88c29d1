package app.clinical;

/**
 * A record linked to a patient or case and cached with it, written through the writeFields and
 * readFields hooks.
 */
public abstract class LinkedItem extends StorableEntity {

    /**
     * The type id the record is cached under: its entity id.
     */
    public int getTypeId() {
        return getEntityId();
    }

    /**
     * The values the cache searches on; none by default.
     */
    public DataList getStorableFields() {
        return new DataList();
    }
}
