package app.clinical;

import java.util.Locale;

/**
 * Language code queries for translation: the current language (the host app's), its base language,
 * English variants, and the debug and testing modes that decorate translated text.
 */
public final class Language2
{
	public static final String ENGLISH = "en";
	public static final String CHINESE = "zh";
	public static final String SIMPLIFIED_CHINESE = "zh-cn";
	/** The pseudo-language translators use; its decorations include the translation notes. */
	public static final String TESTING = "TESTING";

	private Language2()
	{
	}

	/**
	 * The host app's current language code (its locale's language), or "en" when the app has none.
	 */
	public static String getLanguage()
	{
		AppEnvironment env = AppSession.getDelegate();
		Locale locale = env == null ? null : env.getLocale();
		String code = locale == null ? null : locale.getLanguage();
		return code == null || code.trim().isEmpty() ? ENGLISH : code;
	}

	/**
	 * The base language of a variant ("fr" for "fr-ca"), or null when language is no variant.
	 */
	public static String getLanguageBase(String language)
	{
		if (language == null)
			return null;
		int dash = indexOfSeparator(language);
		return dash > 0 ? language.substring(0, dash) : null;
	}

	public static boolean isEnglishVariant(String language)
	{
		if (language == null)
			return false;
		String lower = language.toLowerCase(Locale.ROOT);
		return lower.equals(ENGLISH) || lower.startsWith(ENGLISH + "-") || lower.startsWith(ENGLISH + "_");
	}

	/**
	 * True for a language other than English, whose texts need translating.
	 */
	public static boolean isNonEnglishFor(String language)
	{
		return language != null && !language.trim().isEmpty() && !isEnglishVariant(language);
	}

	public static boolean isChinese()
	{
		return getLanguage().toLowerCase(Locale.ROOT).startsWith(CHINESE);
	}

	/**
	 * True when the current language is not English and its translation file is loaded.
	 */
	public static boolean isTranslationAvailable()
	{
		return isNonEnglishFor(getLanguage()) && TranslationManager.getInstance().getDefaultLanguage() != null;
	}

	/**
	 * Translations are decorated with their source text while the host app is in debug mode.
	 */
	public static boolean hasDebugFlag()
	{
		AppEnvironment env = AppSession.getDelegate();
		return env != null && env.isDebugMode();
	}

	/**
	 * True in the testing pseudo-language, where decorations also show the translators' notes.
	 */
	public static boolean isRestricted()
	{
		return TESTING.equals(getLanguage());
	}

	/**
	 * True when the text came back unchanged, i.e. nothing translated it.
	 */
	public static boolean isMatchingTranslation(String source, String translated)
	{
		return source != null && source.equals(translated);
	}

	/**
	 * An untranslated text marked with the language it lacks, e.g. "fr: Save"; English texts are
	 * left as they are.
	 */
	public static String tagForLanguage(String source, String language)
	{
		return isNonEnglishFor(language) ? language + ": " + source : source;
	}

	/**
	 * The supported language code for a device language such as "fr_FR" or "zh-Hans-CN": English
	 * variants give "en", Chinese gives "zh-cn", others their lower-case base language. Null for a
	 * blank device language.
	 */
	public static String findLanguageCode(String deviceLanguage, String regionCode)
	{
		if (deviceLanguage == null || deviceLanguage.trim().isEmpty())
			return null;
		String code = deviceLanguage.trim().toLowerCase(Locale.ROOT).replace('_', '-');
		String base = getLanguageBase(code);
		if (base == null)
			base = code;
		if (base.equals(ENGLISH))
			return ENGLISH;
		if (base.equals(CHINESE))
			return SIMPLIFIED_CHINESE;
		return base;
	}

	private static int indexOfSeparator(String language)
	{
		int dash = language.indexOf('-');
		int underscore = language.indexOf('_');
		if (dash < 0)
			return underscore;
		if (underscore < 0)
			return dash;
		return Math.min(dash, underscore);
	}
}
