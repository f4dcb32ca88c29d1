package app.clinical;

import java.util.Collection;

/**
 * Null-safe emptiness check; see CollectionUtils.
 */
public final class CollectionHelper {

	private CollectionHelper() {
	}

	public static boolean isEmpty(Collection c) {
		return CollectionUtils.isEmpty(c);
	}
}
