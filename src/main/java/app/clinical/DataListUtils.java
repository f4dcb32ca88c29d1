/*
 * Passes list trimming through to CollectionUtils under this package's helper name.
 */
package app.clinical;

import java.util.List;

/**
 * List helpers; see CollectionUtils.
 */
public final class DataListUtils {

	private DataListUtils() {
	}

	public static void trimToSize2(List list) {
		CollectionUtils.trimToSize2(list);
	}
}
