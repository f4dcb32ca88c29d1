package app.clinical;

import java.util.ArrayList;

/**
 * Every Selector is also an EmptyMarkerInterface, so code typed on that interface accepts it.
 */
public interface Selector extends EmptyMarkerInterface
{
	/**
	 * The basic selector method - returns true only if the given a and b values
	 * fulfill the selector criteria.
	 */
	public boolean isWithin(int a, int b);

	/**
	 * Apply the selector's constraints, and return only those items that pass.
	 * @param items The list of items to filter.
	 * @return A list (possibly empty) of the items passed.
	 */
	public ArrayList filterItems(ArrayList items);
}
