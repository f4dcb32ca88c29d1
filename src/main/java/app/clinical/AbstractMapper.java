package app.clinical;

/**
 * Maps an item to the value shown or stored for it, such as an answer to its text. Every
 * Transformer is one, mapping by transform.
 *
 * @param <T> the type of the items
 * @param <U> the type of the values made
 */
public abstract class AbstractMapper<T, U> {

	public abstract U map(T item);
}
