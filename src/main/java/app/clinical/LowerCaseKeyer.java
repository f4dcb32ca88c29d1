/*
 * Groups items by the lower-cased toKey text of the given search, so keys that differ only in case
 * share one group.
 */
package app.clinical;

class LowerCaseKeyer extends ListGrouper
{
	final FilterableSearch search;

	LowerCaseKeyer(FilterableSearch search)
	{
		this.search = search;
	}

	public String toLowerKey (Object item)
	{
		return search.toKey(item).toLowerCase();
	}

	public Object groupKey (Object item)
	{
		return toLowerKey(item);
	}
}
