package app.clinical;

import java.util.Collection;

/**
 * A set made by combining other sets.
 */
public class SetOperations extends ObjectSet<Object> {

	/**
	 * Every item of the given collections once, in the order first met; null collections are
	 * skipped.
	 */
	public static SetOperations union(Collection... collections) {
		return fillAll(new SetOperations(), collections);
	}
}
