/*
 * Turns each PrefixedSequence into its toKey text for DataList.map in joinedKeys.
 */
package app.clinical;

final class PrefixedSequenceKeyExtractor extends Transformer {
	public String keyOf(PrefixedSequence ps){
		return ps.toKey();
	}

	@Override
	public Object transform(Object object) {
		return keyOf((PrefixedSequence)object);
	}
}
