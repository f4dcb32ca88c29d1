/*
 * Each overload passes its argument straight to the matching CollectionUtils.isEmpty, one for
 * collections and one for maps.
 */
package app.clinical;

import java.util.Collection;
import java.util.Map;

/**
 * Null-safe emptiness checks; see CollectionUtils.
 */
public final class CollectionChecks {

	private CollectionChecks() {
	}

	public static boolean isEmpty(Collection c) {
		return CollectionUtils.isEmpty(c);
	}

	public static boolean isEmpty(Map m) {
		return CollectionUtils.isEmpty(m);
	}
}
