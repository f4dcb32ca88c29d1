package app.clinical;

/**
 * Maps a code to a copy of its children list; the children must already be loaded.
 */
final class ChildrenExtractor extends Transformer {
    public DataList transform(ReadCode read) {
        return read.getChildrenCopy();
    }

    @Override
    public Object transform(Object object) {
        return transform((ReadCode) object);
    }
}
