/*
 * Maps an entity to getInsertMode, true for an UNSAVED_ id; filterUnsaved keeps the entities
 * mapped to TRUE.
 */
package app.clinical;

final class InsertModeKeyMapper extends Transformer {
    public Boolean keyOf(UniqueEntity uniqueEntity) {
        return uniqueEntity.getInsertMode();
    }

    @Override
    public Object transform(Object o) {
        return keyOf((UniqueEntity) o);
    }
}
