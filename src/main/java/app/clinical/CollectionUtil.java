package app.clinical;

import java.util.Collection;
import java.util.List;

/**
 * Null-safe emptiness check and default sorting; see CollectionUtils.
 */
public final class CollectionUtil {

	private CollectionUtil() {
	}

	public static boolean isEmpty(Collection c) {
		return CollectionUtils.isEmpty(c);
	}

	/**
	 * Sorts in the default string order, as CollectionUtils.sortDefault.
	 */
	public static void sort(List list) {
		CollectionUtils.sortDefault(list);
	}
}
