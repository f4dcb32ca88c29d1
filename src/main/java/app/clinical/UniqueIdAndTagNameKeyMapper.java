/*
 * Maps an entity to a UniqueTag of its id and tag name, the key indexByUniqueIdAndTagName uses.
 */
package app.clinical;

final class UniqueIdAndTagNameKeyMapper extends Transformer {
    public UniqueTag keyOf(UniqueEntity uniqueEntity) {
        return new UniqueTag(uniqueEntity.getUniqueId(), uniqueEntity.getTagName());
    }

    @Override
    public Object transform(Object o) {
        return keyOf((UniqueEntity) o);
    }
}
