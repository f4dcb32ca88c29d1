package app.clinical;

import java.util.Collection;

/**
 * A set of ids.
 */
public class IdSet extends ObjectSet<Object> {

	public IdSet() {
	}

	public IdSet(Collection<? extends Object> items) {
		super(items);
	}
}
