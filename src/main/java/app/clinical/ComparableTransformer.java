/*
 * Adapts a Transformer into a FieldComparator by casting each transformed item to Comparable.
 */
package app.clinical;

class ComparableTransformer extends FieldComparator {

	final Transformer inner;

	ComparableTransformer(final Transformer inner) {
		this.inner = inner;
	}

	@Override
	public Comparable getComparable(final Object item) {
		return (Comparable) inner.transform(item);
	}
}
