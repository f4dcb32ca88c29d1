/*
 * An ObjectSet of any objects, made empty or filled from a given collection.
 */
package app.clinical;

import java.util.Collection;

/**
 * A set of names.
 */
public class NameSet extends ObjectSet<Object> {

	public NameSet() {
	}

	public NameSet(Collection<? extends Object> items) {
		super(items);
	}
}
