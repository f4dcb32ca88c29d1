/*
 * Money is a fixed-scale decimal amount built on SafeBigDecimal. Values enter as a long of minor
 * units or as a decimal string, and both are normalised to a string at a given scale, rounding
 * half-up. Formatting methods build a DecimalFormat pattern, either fixed or derived once from the
 * locale's currency digits, apply locale symbols, and optionally add a currency symbol or code
 * before or after the number. The public static flags currencyAware, groupingEnabled and
 * currencySuffix are shared by every instance and change parsing and formatting everywhere.
 */
package app.clinical;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

public class Money extends SafeBigDecimal {

	/**
	 * Both "Infinity" and "NaN" are parsed as this value, and isInfinite tests for it.
	 */
	public static final int INFINITY_MARKER = Integer.MAX_VALUE;

	public static final int SCALE_2_PRIMARY = 2;
	public static final int SCALE_6 = 6;
	public static final int SCALE_2_SECONDARY = 2;
	public static final int SCALE_2_TERTIARY = 2;
	public static final int SCALE_0 = 0;

	public static final int SCALE_1 = 1;
	public static final int SCALE_4_PRIMARY = 4;

	public static final int SCALE_3 = 3;

	public static final int SCALE_4_SECONDARY = 4;

	public static final int SCALE_4_TERTIARY = 4;

	/**
	 * Keeps at least two and at most six decimal places, so 1.5 shows as "1.50" and 1.2345678 as
	 * "1.234568".
	 */
	public static final String DEFAULT_PATTERN = "0.00####";

	private static final String GROUPED_PATTERN = "#,##0.00####";
	
	/**
	 * When false, buildPattern returns DEFAULT_PATTERN. When true, it derives the pattern from the
	 * locale's currency once and caches it.
	 */
	public static boolean currencyAware = false;

	/**
	 * Static caches filled on first use. Nothing in this class clears them, so a later change of
	 * locale does not alter them.
	 */
	private static String cachedPattern = null;

	private static String cachedGroupedPattern = null;

	/**
	 * Also controls parsing. When set, parseScaled strips grouping separators and the currency
	 * symbol before reading the number.
	 */
	public static boolean groupingEnabled = false;

	public static boolean currencySuffix = false;

	/**
	 * A long is read as an unscaled count at scale 6, so 1234567 becomes 1.234567.
	 */
	public Money(final long value) {
		this(value, SCALE_6);
	}

	public Money(final long value, final int scale) {
		// With scale 2, the long 1999 becomes the string "19.99" and is then parsed again at that
		// scale.
		this(Money.formatScaled(value, scale), scale);
	}

	public Money(final String scaledValue, final int scale) {
		super(Money.parseScaled(scaledValue, scale));
	}

	public Money(final String scaledValue, final int scale, final boolean logInvalidInput) {
		super(Money.parseScaled(scaledValue, scale, logInvalidInput));
	}

	public static Money fromBigDecimal(final BigDecimal source) {
		// A plain BigDecimal goes through formatDefault, which returns its toString. A Money
		// source may go through its pattern when the currency comes first.
		return new Money(Money.formatDefault(source), source.scale());
	}

	public static Money fromString(final String source) {
		return new Money(source, Money.SCALE_6);
	}

	public static Money zeroSixDp() {
		return Money.zeroWithScale(Money.SCALE_6);
	}

	public static Money zeroTwoDp() {
		return Money.zeroWithScale(Money.SCALE_2_PRIMARY);
	}

	public static Money zeroWithScale(final int scale) {
		return new Money(0, scale);
	}

	private static String formatScaled(final long value, final int scale) {
		// movePointLeft(scale) turns minor units into the decimal value, and setScale pins the
		// digit count, so 5 at scale 2 is "0.05".
		final BigDecimal unscaled = new BigDecimal(value);
		final BigDecimal scaled = unscaled.movePointLeft(scale);
		return scaled.setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
	}

	private static String parseScaled(final String scaledValue, final int scale) {
		return Money.parseScaled(scaledValue, scale, true);
	}
	
	private static String parseScaled(String scaledValue, final int scale, final boolean logInvalidInput) {
		// Non-numeric markers are replaced by Integer.MAX_VALUE before parsing, so they never
		// reach the BigDecimal constructor.
		if (scaledValue.equals("Infinity")) {
			scaledValue = String.valueOf(Money.INFINITY_MARKER);
		} else if (scaledValue.equals("NaN")) {
			scaledValue = String.valueOf(Money.INFINITY_MARKER);
		}
		try {
			scaledValue = StringUtils.clean(scaledValue);
			// With grouping on, "£1,234.5" at scale 2 loses ',' and the symbol and becomes
			// "1234.50". The English grouping separator is used whatever the locale.
			if (groupingEnabled) {
				final DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(Locale.ENGLISH);
				if (symbols != null) {
					scaledValue = StringUtils.replace(scaledValue, symbols.getGroupingSeparator(), "");
				}
				scaledValue = StringUtils.replaceAll(scaledValue, CountryConfig.getCurrencySymbol(), "");
				scaledValue = StringUtils.trim(scaledValue);
			}
			final BigDecimal parsed = new BigDecimal(scaledValue);
			return parsed.setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
		} catch (final Throwable t) {
			if (logInvalidInput) {
				Log.info("Tried to parse [" + scaledValue + "]");
				Log.error(t);
			}
			return "";
		}
	}

	public static boolean isInfinite(final Money money) {
		// Two checks are needed. A scale-0 marker matches on the unscaled value, while at scale 6
		// the unscaled value is 2147483647000000 and only the numeric comparison matches.
		return money.unscaledValue().intValue() == Money.INFINITY_MARKER
				|| new BigDecimal(money.unscaledValue(), money.scale()).compareTo(BigDecimal.valueOf(Money.INFINITY_MARKER)) == 0;
	}

	@Override
	public String toString() {
		return formatPlain(Money.SCALE_6, false);
	}

	public static String formatDefault(final BigDecimal source) {
		return formatDecimal(source, buildPattern());
	}

	public static String formatDecimal(final BigDecimal source, final String patternToUse) {
		final String result;
		// The pattern and the English locale are used only when CountryConfig puts the currency
		// first and the source is Money. A Percentage always takes DEFAULT_PATTERN.
		if (CountryConfig.isCurrencyFirst() && (source instanceof Money)) {
			final Money money = (Money) source;
			final String pattern;
			if (source instanceof Percentage) {
				pattern = Money.DEFAULT_PATTERN;
			} else {
				pattern = patternToUse;
			}
			result = money.formatUsingPatternFlag(SCALE_6, pattern, true);
		} else {
			result = source.toString();
		}
		return result;
	}

	public String toDisplayString() {
        return Money.formatDefault(this);
    }
	

	public String toSixDpString() {
		return formatWithCurrency(SCALE_6);
	}

	public String formatWithCurrency(final int places) {
		return formatWithSymbols(places, true);
	}

	public String formatWithSymbols(final int places, final boolean includeSymbols) {
		return formatWithFlags(places, includeSymbols, groupingEnabled);
	}

	public String formatWithFlags(final int places, final boolean withCurrency, final boolean withGrouping) {
		return formatWithOptions(places, withCurrency, withGrouping, false, currencySuffix);
	}

	public String formatWithOptions(final int places, final boolean withCurrency, final boolean withGrouping, final boolean currencyFromLocale, final boolean symbolAfter) {
		return formatWithOptionsAndPattern(places, withCurrency, withGrouping, currencyFromLocale, symbolAfter, "");
	}

	public String formatWithOptionsAndPattern(final int places, final boolean withCurrency, final boolean withGrouping, final boolean currencyFromLocale, final boolean symbolAfter, final String localeCode) {
		String result = formatWithPattern(places, withGrouping, localeCode);
		// The symbol is added only to a non-empty result, so an invalid or unset amount stays ""
		// rather than becoming a bare symbol.
		if (!StringUtils.isEmpty(result) && withCurrency) {
			String symbol = CountryConfig.getCurrencySymbol();
			// With currencyFromLocale the ISO currency code of the locale replaces the symbol, for
			// example "12.50 GBP" when symbolAfter is true.
			if (currencyFromLocale) {
				final Locale locale = CountryConfig.getLocale();
				if (locale != null) {
					symbol = Currency.getInstance(locale).getCurrencyCode();
				}
			}
			if (symbolAfter) {
				result += " " + symbol;
			} else {
				result = symbol + result;
			}
		}
		return result;
	}

	public String formatAccounting(int numberOfPlaces) {
		// Negative amounts are formatted by their absolute value inside parentheses, so -12.5 at
		// two places becomes "(12.50)".
		if (isSetAndNegative()) {
			final String warpedResult = fromBigDecimal(this.negated()).formatPlain(numberOfPlaces, false);
			return "(" + warpedResult + ")";
		} else {
			return formatPlain(numberOfPlaces, false);
		}
	}

	public String formatGrouping(final int places) {
		return formatPlain(places, groupingEnabled);
	}

	public String formatPlain(final int places, final boolean separators) {
		return formatWithPattern(places, separators, "");
	}

	public String formatWithPattern(final int places, final boolean separators, final String localeCode) {
		final String pattern;
		if (separators) {
			pattern = buildGroupedPattern();
		} else {
			pattern = buildPattern();
		}
		return formatLocalised(places, pattern, false, localeCode);
	}

	public String formatUsingPattern(final int places, final String pattern) {
		return formatUsingPatternFlag(places, pattern, false);
	}

	public String formatUsingPatternFlag(final int places, final String pattern, final boolean englishLocale) {
		return formatLocalised(places, pattern, englishLocale, "");
	}

	public String formatLocalised(final int places, final String pattern, final boolean englishLocale, final String localeCode) {
		// The validity test uses the unscaled value as a float, so an unset or non-finite amount
		// gives "" before any rounding or formatting.
		final float valueAsFloat = unscaledValue().floatValue();
		if (MathUtils.isInvalid(valueAsFloat) || (Float.isInfinite(valueAsFloat)) || (Float.isNaN(valueAsFloat)) || (isUnset())) {
			// If the value is invalid (i.e. not an number) then return
			// an empty string.
			return "";
		}
		final BigDecimal rounded = MathUtils.round(toBigDecimal(), places);
		final DecimalFormat format;
		// English symbols are used for the currency-first output. Otherwise a locale tag is tried,
		// and the default locale symbols are used when none is given or the tag is not found.
		if (englishLocale) {
			final NumberFormat format1 = NumberFormat.getInstance(Locale.ENGLISH);
			if (format1 instanceof DecimalFormat) {
				format = (DecimalFormat) format1;
			} else {
				Log.debug("NumberFormat.getInstance(Locale.ENGLISH) returned " + format1.getClass() + " not a DecimalFormat - things will probably break in non-uk locales");
				format = new DecimalFormat();
			}
		} else if (!StringUtils.isEmpty(localeCode)) {
			format = new DecimalFormat();
			final Locale locale = CountryConfig.getLocaleByTag(localeCode);
			if (locale != null) {
				format.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(locale));
			} else {
				CachedDecimalFormat.applyLocaleSymbols(format);
				Log.debug("Failed to find locale for overriden code: " + localeCode + " will use the default (which is probably UK).");
			}
		} else {
			//Default locale
			format = new DecimalFormat();
			CachedDecimalFormat.applyLocaleSymbols(format);
		}
		// The pattern sets the visible decimals and the rounded value is formatted with it, so 2.5
		// under "0.00####" gives "2.50".
		format.applyPattern(pattern);
		return format.format(rounded);
	}

	private static String buildPattern() {
		final String result;
		if (!currencyAware) {
			result = DEFAULT_PATTERN;
		} else if (cachedPattern != null) {
			result = cachedPattern;
		} else {
			final Locale locale = CountryConfig.getLocale();
			if (locale == null) {
				cachedPattern = DEFAULT_PATTERN;
			} else {
				final Currency currency = Currency.getInstance(locale);
				if (currency == null) {
					cachedPattern = DEFAULT_PATTERN;
				} else {
					final int currencyScale = currency.getDefaultFractionDigits();
					// Currency.getDefaultFractionDigits is negative for currencies without a
					// defined scale, and those fall back to DEFAULT_PATTERN.
					if (currencyScale < 0) {
						cachedPattern = DEFAULT_PATTERN;
					} else if (currencyScale >= Money.SCALE_6) {
						cachedPattern = "0.000000";
					} else {
						// For two currency digits this gives "0.00####", and for zero digits
						// "0.######", so six places at most are shown.
						cachedPattern = "0.";
						// 0s for the currency's own digits, then #s up to six places.
						for (int i = 0; i < currencyScale; ++i) {
							cachedPattern += "0";
						}
						final int decimalPlacesRemaining = (Money.SCALE_6) - currencyScale;
						for (int i = 0; i < decimalPlacesRemaining; ++i) {
							cachedPattern += "#";
						}
					}
				}
			}
			result = cachedPattern;
		}
		return result;
	}

	private String buildGroupedPattern() {
		final String result;
		if (!currencyAware) {
			result = GROUPED_PATTERN;
		} else if (cachedGroupedPattern != null) {
			result = cachedGroupedPattern;
		} else {
			// Prefixing "#,##" to the plain pattern gives "#,##0.00####" for a two-digit currency,
			// the same as GROUPED_PATTERN.
			cachedGroupedPattern = "#,##" + buildPattern();
			result = cachedGroupedPattern;
		}
		return result;
	}

	public BigDecimal toBigDecimal() {
		// Rebuilds the value from unscaledValue and scale, and logs when the result differs from
		// this instance under equals.
		final int decimalPlaces = scale();
		final BigInteger intValue = unscaledValue();
		final BigDecimal bigDecimal = new BigDecimal(intValue, decimalPlaces);
		if (!(bigDecimal.equals(this))) {
			Log.debug("BigDecimal returned which is not equal to the PxMoney. BigDecimal value = " + bigDecimal + ", PxMoney value = " + this + " - JoD 12 Feb 2016 - Contact ref: " + (639000 + 299));
		}
		return bigDecimal;
	}

	@Override
	public String formatDefault() {
		// The default text of a Money amount uses six places and groups only when groupingEnabled
		// is set.
		return formatGrouping(SCALE_6);
	}


	/** Whether there is an amount to pay: set and above zero. */
	public boolean isPayable() {
		return isSetAndPositive();
	}
}
