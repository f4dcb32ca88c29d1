/*
 * Chains two transformers, passing each item through first and handing first's result to second,
 * whose output is returned.
 */
package app.clinical;

final class ComposedTransformer extends Transformer {

	final Transformer first;

	final Transformer second;

	ComposedTransformer(final Transformer first, final Transformer last) {
		this.first = first;
		this.second = last;
	}

	@Override
	public Object transform(final Object item) {
		final Object interim = first.transform(item);
		return second.transform(interim);
	}
}
