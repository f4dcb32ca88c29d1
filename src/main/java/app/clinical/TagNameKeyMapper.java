/*
 * Maps an entity to its tag name; TAG_NAME_MAPPER in UniqueEntity holds an instance.
 */
package app.clinical;

final class TagNameKeyMapper extends Transformer {
    public String keyOf(UniqueEntity uniqueEntity) {
        return uniqueEntity.getTagName();
    }

    @Override
    public Object transform(Object o) {
        return keyOf((UniqueEntity) o);
    }
}
