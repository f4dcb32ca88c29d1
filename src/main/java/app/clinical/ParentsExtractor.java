/*
 * Transforms a ReadCode into its cached parents list, which is null until its parents are loaded.
 */
package app.clinical;

final class ParentsExtractor extends Transformer {
    public DataList transform(ReadCode read) {
        return read.getParents();
    }

    @Override
    public Object transform(Object object) {
        return transform((ReadCode) object);
    }
}
