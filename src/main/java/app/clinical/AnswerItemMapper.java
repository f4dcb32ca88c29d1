/*
 * Maps a SortKeyProvider to its slot item, the key used when grouping answers by item.
 */
package app.clinical;

final class AnswerItemMapper extends Transformer {
	public ScoredItem2 getItem(SortKeyProvider pair) {
		return pair.getSlot();
	}

	@Override
	public Object transform(Object value) {
		return getItem((SortKeyProvider) value);
	}
}
