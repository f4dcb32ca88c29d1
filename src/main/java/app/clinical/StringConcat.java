package app.clinical;

/**
 * Joins a few strings without building a list; null parts count as "".
 */
public final class StringConcat {

	private StringConcat() {
	}

	public static String concatAll(String a, String b, String c) {
		return StringUtils.concat(a, b, c);
	}

	/** The two texts with the separator between them; a blank one is left out with its separator. */
	public static String join(String first, String second, String separator) {
		return StringUtils.join(first, second, separator);
	}
}
