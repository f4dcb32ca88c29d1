package app.clinical;

/**
 * Null-safe emptiness check for byte arrays; see CollectionUtils.
 */
public final class ArrayChecks {

	private ArrayChecks() {
	}

	public static boolean isEmpty(byte[] bytes) {
		return CollectionUtils.isEmpty(bytes);
	}
}
