package app.clinical;

import java.util.regex.Pattern;

/**
 * A few text helpers over StringUtils, with the postcode checks.
 */
public final class StringHelper {

	public static final String LINE_SEPARATOR = System.lineSeparator();

	/** Outward code, space optional, inward code: "SW1A 1AA", "LS11 5BZ", "M1 1AE". */
	private static final Pattern UK_POSTCODE = Pattern.compile("^[A-Z]{1,2}[0-9][A-Z0-9]? ?[0-9][A-Z]{2}$");
	/** Letters, digits, spaces and hyphens, 2 to 10 of them, starting with a letter or digit. */
	private static final Pattern INTL_POSTCODE = Pattern.compile("^[A-Z0-9][A-Z0-9 \\-]{1,9}$");

	private StringHelper() {
	}

	public static boolean isBlank(String s) {
		return StringUtils.isBlank(s);
	}

	public static boolean isBlankText(String s, boolean trim) {
		return StringUtils.isBlank(s, trim);
	}

	public static boolean isEmpty(String s) {
		return StringUtils.isEmpty(s);
	}

	public static boolean isNullOrEmpty(String s) {
		return StringUtils.isEmpty(s);
	}

	public static boolean areEqual(Object a, Object b) {
		return StringUtils.areEqual(a, b);
	}

	public static boolean contains(String s, String part) {
		return StringUtils.contains(s, part);
	}

	public static String truncate(String s, int maxLength) {
		return StringUtils.truncate(s, maxLength);
	}

	/** Pads on the right to length with c. */
	public static String pad(String s, int length, char c) {
		return StringUtils.padRight(s, length, c);
	}

	public static String formatDuration(long millis) {
		return StringUtils.formatDuration(millis);
	}

	/** HTML text in bold, italic and colour as asked. */
	public static String formatText(String text, boolean bold, boolean italic, String colour) {
		return StringUtils.decorate(text, bold, italic, colour);
	}

	public static boolean isValidPostCodeUk(String postCode) {
		return postCode != null && UK_POSTCODE.matcher(postCode.trim().toUpperCase()).matches();
	}

	public static boolean isValidPostCodeIntl(String postCode) {
		return postCode != null && INTL_POSTCODE.matcher(postCode.trim().toUpperCase()).matches();
	}
}
