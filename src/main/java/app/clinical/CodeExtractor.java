/*
 * Transforms a ReadCode into its label, casting any other object to ReadCode first.
 */
package app.clinical;

final class CodeExtractor extends Transformer {
    public String transform(ReadCode read) {
        return read.getLabel();
    }

    @Override
    public Object transform(Object object) {
        return transform((ReadCode) object);
    }
}
