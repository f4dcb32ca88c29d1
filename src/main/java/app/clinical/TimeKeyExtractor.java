/*
 * Transforms each SortKeyProvider into the value of getSlot, not of getTimeKey. An input of any
 * other type fails the cast.
 */
package app.clinical;

final class TimeKeyExtractor extends Transformer
{

	public ScoredItem2 getTimeKey(final SortKeyProvider item)
	{
		final ScoredItem2 result;

		result = item.getSlot();

		return result;
	}

	@Override
	public Object transform(final Object item)
	{
		return getTimeKey((SortKeyProvider)item);
	}
}
