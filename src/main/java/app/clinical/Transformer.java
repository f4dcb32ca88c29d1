package app.clinical;

public abstract class Transformer {

	public abstract Object transform(Object item);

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
}
