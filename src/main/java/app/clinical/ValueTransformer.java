package app.clinical;

/**
 * Turns an item into a value; the base of Transformer.
 *
 * @param <T> the type of the items
 * @param <U> the type of the values made
 */
public abstract class ValueTransformer<T, U> extends AbstractMapper<T, U> {

	public abstract U transform(T item);

	@Override
	public U map(T item) {
		return transform(item);
	}
}
