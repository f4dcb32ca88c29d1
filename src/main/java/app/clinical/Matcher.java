package app.clinical;

/**
 * Gives the value of an item that list filters compare with a wanted value (see
 * {@link DataList#filter}).
 */
public abstract class Matcher extends Transformer<Object, Object> {
}
