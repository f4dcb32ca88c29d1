/*
 * Maps an entity to its unique id, the key indexByUniqueId uses.
 */
package app.clinical;

final class UniqueIdKeyMapper extends Transformer {
    public String keyOf(UniqueEntity uniqueEntity) {
        return uniqueEntity.getUniqueId();
    }

    @Override
    public Object transform(Object o) {
        return keyOf((UniqueEntity) o);
    }
}
