package app.clinical;

/**
 * Null-safe emptiness check for char arrays, such as PINs; see CollectionUtils.
 */
public final class CharArrayUtil {

	private CharArrayUtil() {
	}

	public static boolean isEmpty(char[] chars) {
		return CollectionUtils.isEmpty(chars);
	}
}
