package app.clinical;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Decimal formats in the client's locale, one per (grouping, places, trimmed) kept for reuse, and
 * static shortcuts over them. grouping adds thousands separators (counts, sizes, distances); trimmed
 * drops trailing zeros.
 */
public final class CachedDecimalFormat extends DecimalFormat {

	private static final ConcurrentHashMap<String, CachedDecimalFormat> CACHE = new ConcurrentHashMap<String, CachedDecimalFormat>();

	private CachedDecimalFormat(boolean grouping, int places, boolean trimmed) {
		configure(this);
		setGroupingUsed(grouping);
		setRoundingMode(RoundingMode.HALF_UP);
		setMaximumFractionDigits(Math.max(0, places));
		setMinimumFractionDigits(trimmed ? 0 : Math.max(0, places));
	}

	/** The shared format; DecimalFormat is not thread-safe, so it is used under its own lock. */
	public static CachedDecimalFormat getInstance(boolean grouping, int places, boolean trimmed) {
		// Made outside the map: configuring reads the locale, which may log and so format again.
		String key = grouping + ":" + places + ":" + trimmed;
		CachedDecimalFormat format = CACHE.get(key);
		if (format == null) {
			format = new CachedDecimalFormat(grouping, places, trimmed);
			CachedDecimalFormat earlier = CACHE.putIfAbsent(key, format);
			format = (earlier != null) ? earlier : format;
		}
		return format;
	}

	private static String formatWith(boolean grouping, int places, boolean trimmed, double value) {
		CachedDecimalFormat format = getInstance(grouping, places, trimmed);
		synchronized (format) {
			return format.format(value);
		}
	}

	/** Exactly places decimal places. */
	public static String formatDouble(boolean grouping, int places, double value) {
		return formatWith(grouping, places, false, value);
	}

	public static String format(boolean grouping, int places, float value) {
		return formatWith(grouping, places, false, MathUtils.floatToDouble(value));
	}

	public static String formatWithPlaces(boolean grouping, int places, float value) {
		return format(grouping, places, value);
	}

	/** At most places decimal places, trailing zeros dropped. */
	public static String formatTrimmedDouble(boolean grouping, int places, double value) {
		return formatWith(grouping, places, true, value);
	}

	public static String formatTrimmedFloat(boolean grouping, int places, float value) {
		return formatWith(grouping, places, true, MathUtils.floatToDouble(value));
	}

	/** As few digits as the float needs (up to 6 places). */
	public static String formatCompactFloat(boolean grouping, float value) {
		return formatTrimmedFloat(grouping, 6, value);
	}

	/** Gives the format the symbols of the client's locale. */
	public static void applyLocaleSymbols(DecimalFormat format) {
		Locale locale = CountryConfig.getLocale();
		format.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(locale != null ? locale : Locale.UK));
	}

	public static void configure(DecimalFormat format) {
		applyLocaleSymbols(format);
	}
}
