package app.clinical;

/**
 * Display names of mapped code keys; delegates to {@link CodeMapping}.
 */
public final class KeyParser {

	private KeyParser() {
	}

	/** The display name of the code the key maps to, or null (logged) when it maps to none. */
	public static String getDisplayName(String key) {
		return CodeMapping.getDisplayName(key);
	}

	public static String findDisplayName(String key, boolean logIfMissing) {
		return CodeMapping.findDisplayName(key, logIfMissing);
	}
}
