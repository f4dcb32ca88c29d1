package app.clinical;

import java.util.Collection;

/**
 * List helpers that map items to values.
 */
public final class ListUtils {

	private ListUtils() {
	}

	/**
	 * The distinct values transformer makes from items, in the order first met.
	 */
	public static DataList collectDistinct(Collection items, Transformer transformer) {
		return DataList.unique(DataList.map(items, transformer));
	}
}
