package app.clinical;

/**
 * Accepts or rejects a whole list, not single items.
 */
public interface ListFilter
{
	boolean accepts(DataList items);
}
