package app.clinical;

import java.util.Collection;
import java.util.LinkedHashSet;

/**
 * Wraps a collection to give its distinct items as a list, in the order first met.
 *
 * @param <T> the item type
 */
public class CollectionWrapper<T> {

	private final Collection<T> items;

	public CollectionWrapper(Collection<T> items) {
		this.items = items;
	}

	public DataList<T> toList() {
		return new DataList<T>(new LinkedHashSet<T>(items));
	}
}
