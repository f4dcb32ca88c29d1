package app.clinical;

import java.util.Arrays;
import java.util.Collection;

/**
 * A set of distinct items, made from a collection or by joining several.
 */
public class UniqueSet extends ObjectSet<Object> {

	public UniqueSet() {
	}

	public UniqueSet(Collection<? extends Object> items) {
		super(items);
	}

	public static UniqueSet of(Object... items) {
		return fillAll(new UniqueSet(), Arrays.asList(items));
	}

	/**
	 * Every item of the given collections once; null collections are skipped.
	 */
	public static UniqueSet union(Collection... collections) {
		return fillAll(new UniqueSet(), collections);
	}
}
