package app.clinical;

/**
 * Maps a code to the text it is shown by: its description.
 */
final class DefaultExtractor extends Transformer {
    public String transform(ReadCode read) {
        return read.getDescription();
    }

    @Override
    public Object transform(Object object) {
        return transform((ReadCode) object);
    }
}
