/*
 * Static facade that answers region, locale and formatting questions, forwarding most of them to a
 * swappable RegionPolicy held in one static field. Country checks compare the policy's country
 * code against the codes declared here. getLocale turns a three-letter code into a Locale by
 * scanning the JVM's available locales, then caches the result. getLocaleByTag builds a
 * language-plus-country index on first use. setPolicy only replaces the policy and does not clear
 * cachedLocale, so a locale computed before the change keeps being returned.
 */
package app.clinical;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.concurrent.ConcurrentHashMap;

public final class CountryConfig
{
	public static final String 	GBR = "GBR";
	public static final String	SAU = "SAU";
	public static final String 	CHN = "CHN";
	public static final String 	IND = "IND";
	public static final String 	BRA = "BRA";
	public static final String 	KWT = "KWT";
	public static final String 	FIN = "FIN";
	public static final String 	KAZ = "KAZ";
	public static final String 	DEU = "DEU";
	public static final String 	QAT = "QAT";
	public static final String 	MYS = "MYS";
	public static final String	CMR = "CMR";
	public static final String	JAM = "JAM";
	public static final String	VNM = "VNM";
	public static final String PHL = "PHL";
	public static final String BGD = "BGD";

	// Subdivisions
  public static final String GB_SCO = "GB-SCO";
  public static final String AE_DU = "AE-DU";

	public static final String INTL = "INTL";

	public static Locale cachedLocale = null;
	/**
	 * Built once by buildLocaleIndex and read by getLocaleByTag; being volatile, a thread that
	 * sees the reference also sees the fully filled map.
	 */
	private static volatile ConcurrentHashMap localeByTag = null;

	/**
	 * Starts as DefaultRegionPolicy, so every delegating method can be called before setPolicy is.
	 */
	private static RegionPolicy policy = new DefaultRegionPolicy();

	public static void setPolicy(RegionPolicy policy2)
	{
		policy = policy2;
	}

	public static boolean isPolicyEnabled()
	{
		return policy.isTestMode();
	}

	public static boolean isChineseLocale()
	{
		// True only for the exact lower-case string "zh-cn" from Language2, since equals is
		// case-sensitive.
		return Language2.getLanguage().equals("zh-cn");
	}

	public static String getCurrencySymbol()
	{
		return policy.getCurrencySymbol();
	}

	/**
	 * Get the decimal point
	 * @return the decimal separator
	 */
	public static char getDecimalSeparator()
	{
		// A fixed character, not taken from the policy or from any Locale.
		return '.';
	}

	public static char getGroupSeparator()
	{
		return '-';
	}

	public static boolean isCurrencyFirst()
	{
		return policy.isDefaultRegion();
	}

	public static String getYearsAbbrev()
	{
		return TranslationCalls.translateWithSuffix("y", "years of time (not age) abbreviated", null);
	}

	public static String getYearsAbbrev(String regionCode)
	{
		return TranslationCalls.translateWithSuffix("y", "years of time (not age) abbreviated", regionCode);
	}

	public static String getWeeksAbbrev()
	{
		return getWeeksAbbrev(null);
	}

	public static String getWeeksAbbrev(String regionCode)
	{
		return TranslationCalls.translateWithSuffix("wks", "weeks abbreviated", regionCode);
	}

	public static String getDayAbbrev()
	{
		return TranslationCalls.translateWithContext("d", "day abbreviated");
	}

	public static String getHourAbbrev()
	{
		return TranslationCalls.translateWithContext("h", "hour abbreviated");
	}

	public static String getMinuteAbbrev()
	{
		return TranslationCalls.translateWithContext("m", "minutes abbreviated");
	}

	public static String getSecondAbbrev()
	{
		return TranslationCalls.translateWithContext("s", "seconds abbreviated");
	}

	public static boolean isDateDayFirst()
	{
		return policy.isSpecialRegion();
	}

	public static boolean isDayFirstLocale()
	{
		return isDateDayFirst();
	}

	public static boolean hasNoCountryData()
	{
		return policy.isSupportedRegion();
	}

	public static boolean isTimeZoneSupported()
	{
		return !policy.isLegacyRegion();
	}

	public static boolean isMetricLocale()
	{
		return policy.isRestrictedRegion();
	}

	public static boolean isNotDefaultRegion()
	{
		return !policy.isMobileOnly();
	}

	public static boolean isPartialRegion()
	{
		// True only when none of the disabled, offline and beta flags is set; under
		// DefaultRegionPolicy all three are false, so this returns true.
		return !policy.isDisabledRegion() && !policy.isOfflineRegion() && !policy.isBetaRegion();
	}

	public static boolean isNotCountryCode()
	{
		return !policy.isMobileOnly();
	}

	public static boolean hasRegionFlag()
	{
		return policy.isLegacyRegion() || policy.isPilotRegion();
	}

	public static String getCountryCode()
	{
		return policy.getCountryCode();
	}

	public static boolean isUkRegion()
	{
		// The comparison ignores case, so "gbr" or "gb-sco" also match; DefaultRegionPolicy's
		// empty code matches neither.
		return getCountryCode().equalsIgnoreCase(GBR) || getCountryCode().equalsIgnoreCase(GB_SCO);
	}

	public static boolean isNotUkRegion()
	{
		return !isUkRegion();
	}

	public static String getNationalIdLabel()
	{
		// The checks run in this order, so a UK code yields "NHS" even when the policy also
		// reports a pilot or extended region.
		if (isUkRegion())
		{
			return "NHS";
		}
		else if (policy.isPilotRegion())
		{
			return "NRIC";
		}
		else if (policy.isExtendedRegion())
		{
			return "CMND/CCCD";
		}
		// When nothing matches, the method logs a debug line and returns an empty label, never
		// null.
		Log.debug("No national id type set for this environment - " + getCountryCode());
		return "";
	}

	public static boolean isGbRegion()
	{
		return isUkRegion();
	}

	public static boolean hasPolicyFlag()
	{
		return policy.hasNationalId();
	}

	public static boolean isNationalHealthRegion()
	{
		return isNationalHealthRegionAlt();
	}

	public static boolean isNationalHealthRegionAlt()
	{
		return isUkRegion();
	}

	/**
	 * Get the locale for the current country code
	 * @return the locale, or null if it cannot be determined
	 */
	public static Locale getLocale()
	{
		// Check if there is a cached version
		if (CountryConfig.cachedLocale != null)
		{
			// Once set, the cached value is returned without re-reading the country code or
			// language, so later changes to either are not reflected here.
			return CountryConfig.cachedLocale;
		}
		else
		{
			String countryCode3 = getCountryCode();
			// Only codes of exactly three characters go on; null, "" or "GB-SCO" fall to the debug
			// branch and return null.
			if (countryCode3 != null && countryCode3.length() == 3)
			{
				final String countryCode = countryCode3;
				String countryCode2 = null;

				Locale locs[] = Locale.getAvailableLocales();

				for (int i = 0; i < locs.length; i++)
				{
					Locale aLoc = locs[i];

					try
					{
						// The first available locale whose ISO 3166 alpha-3 country matches wins;
						// for "GBR" that is a locale with country "GB", and its two-letter code is
						// kept.
						if (aLoc.getISO3Country().equals(countryCode))
						{
							countryCode2 = aLoc.getCountry();
							break;
						}
					}

					// Thrown when the locale has no three-letter country code
					catch (MissingResourceException ex)
					{
					}
				}

				if (countryCode2 != null)
				{
					String langCode = Language2.getLanguage();
					// The language comes from Language2 and the country from the matched locale,
					// so language "en" with "GB" gives en_GB.
					final Locale locale = new Locale(langCode, countryCode2);

					// Cache
					CountryConfig.cachedLocale = locale;

					// Return
					return locale;
				}
				else
				{
					// Nothing is cached on failure, so each later call repeats the full scan.
					Log.debug("Couldn't get 2 character country code for : " + countryCode);
					return null;
				}
			}
			else
			{
				Log.debug("Expected a 3 character country code but got: " + countryCode3);
				return null;
			}
		}
	}

	/**
	 * returns a specific locale based on given tag
	 * @param tag language and three-letter country joined by an underscore
	 * @return the matching locale, or null
	 */
	public static Locale getLocaleByTag(final String tag)
	{
		if(localeByTag == null)
		{
			// Two threads may both see null and both build the index; the builds have the same
			// content and the last assignment wins.
			buildLocaleIndex();
		}

		return (Locale)localeByTag.get(tag);
	}

	private static void buildLocaleIndex()
	{
		ConcurrentHashMap index = new ConcurrentHashMap();

		Locale locs[] = Locale.getAvailableLocales();
		for (int i = 0; i < locs.length; i++)
		{
			Locale aLoc = locs[i];

			try
			{
				// getISO3Country throws MissingResourceException for a country without a
				// three-letter code; the catch below skips that one locale instead of ending the
				// build.
				String countryTag = aLoc.getISO3Country();
				String langTag = aLoc.getLanguage();

				if (!StringUtils.isEmpty(countryTag) && !StringUtils.isEmpty(langTag))
				{
					// The key is the language, an underscore and the three-letter country, so "en"
					// and "GBR" give "en_GBR"; a later locale with the same key replaces the
					// earlier one.
					String tag = StringUtils.concat(new Object[]{langTag, "_", countryTag});
					index.put(tag, aLoc);
				}
			}

			// Locales without a three-letter country code are skipped
			catch (MissingResourceException ex)
			{
			}
		}

		// The map is published only after the loop, so readers see either null or the complete
		// index.
		localeByTag = index;
	}

	public static boolean isAllowedRegion(String region)
	{
		// A straight pass-through; under DefaultRegionPolicy both this method and isBlockedRegion
		// return false for any input.
		return policy.isAllowedCountry(region);
	}

	public static boolean isBlockedRegion(String region)
	{
		return policy.isBlockedCountry(region);
	}
}
