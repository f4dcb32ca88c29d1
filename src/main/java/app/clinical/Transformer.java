package app.clinical;

/**
 * Turns an item into another value.
 *
 * @param <T> the type of the items
 * @param <U> the type of the values made
 */
public abstract class Transformer<T, U> extends ValueTransformer<T, U> {

	@Override
	public abstract U transform(T item);

	public U apply(T item) {
		return transform(item);
	}

	/**
	 * Every value the transformer produces must be Comparable, because it is cast on each
	 * comparison.
	 */
	public FieldComparator asComparator() {
		return new ComparableTransformer(this);
	}

	/**
	 * t1 runs first, and its output feeds t2.
	 */
	public static Transformer compose(final Transformer t1, final Transformer t2) {
		return new ComposedTransformer(t1, t2);
	}

	/**
	 * The key read by key, turned by then: compose(key, then).
	 */
	public static Transformer forKeys(final Transformer key, final Transformer then) {
		return compose(key, then);
	}
}
