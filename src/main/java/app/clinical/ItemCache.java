package app.clinical;

import java.util.Collection;

/**
 * The items of a list that are picked, such as the checked rows of an item list.
 */
public class ItemCache extends ObjectSet<Object> {

	public ItemCache() {
	}

	public ItemCache(Collection<?> items) {
		super(items);
	}
}
