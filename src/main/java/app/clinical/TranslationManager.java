/*
 * Looks up translations for the current or a given language and fills their placeholders. A call
 * first passes checkPackageRestriction's caller checks. For non-blank text in a non-English
 * language it then searches the replaceable translationStore, and then a TranslationFile loaded
 * per language under cacheLock and kept in languageCache. The result goes through MessageFormat
 * only when parameters are given. Missing lookups collect in a shared set that
 * exportMissingTranslations writes to CSV, and a debug flag can append the source text to each
 * result.
 */
package app.clinical;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TranslationManager {
	/**
	 * Serialises creation of the single instance in getInstance.
	 */
	private final static Object instanceLock = new Object();
	
	/**
	 * Guards loading and caching of languages.
	 */
	private final static Object cacheLock = new Object();

	private static final char openBrace = '{';
	private static final char closeBrace = '}';

	/**
	 * Matches a brace-wrapped run of digits such as {12}, capturing the digits for
	 * checkParameterCount.
	 */
	private static final Pattern placeholderPattern = Pattern.compile("\\{([0-9]+)\\}");

	private static TranslationManager instance = null;

	/**
	 * Store of loaded languages. Each value is a TranslationFile
	 */
	private final KeyValueMap languageCache = new KeyValueMap();

	/**
	 * Translations consulted before the language file.
	 */
	private KeyValueMap translationStore = new KeyValueMap();

	/**
	 * Classes whose static initialisers have already been reported.
	 */
	private static final Set staticInitClasses = Collections.newSetFromMap(new ConcurrentHashMap());

	/**
	 * Holds "language: key" strings, each stored once; exportMissingTranslations splits them at
	 * the first ": ".
	 */
	private static final Set missingTranslations = Collections.newSetFromMap(new ConcurrentHashMap());

	private TranslationManager() {
	}

	/**
	 * Creates the instance on first use while holding instanceLock, so concurrent first calls end
	 * up sharing one instance.
	 */
	static TranslationManager getInstance() {
		synchronized (instanceLock) {
			if (instance == null) {
				instance = new TranslationManager();
			}
		}

		return instance;
	}

	/**
	 * Returns null when the file is missing or cannot be read. If the language has a base that
	 * Language2 reports as non-English, and that base has its own file, the base is fetched
	 * through getLanguage and set as the fallback. This nested call runs while getLanguage already
	 * holds cacheLock, which works because Java monitors are reentrant.
	 */
	private TranslationFile loadLanguage(String language) {
		File f = getTranslationFile(language);

		if (!f.exists()) {
			Log.info("Failed to find translation file for language " + language + ": " + f + " check contact log is open");
			return null;
		}

		// is the user's language a specialisation?
		String base = Language2.getLanguageBase(language);

		TranslationFile fallback = null;

		if (base != null && Language2.isNonEnglishFor(base)) {
			File baseFile = getTranslationFile(base);

			if (baseFile.exists()) {
				fallback = getLanguage(base);
			}
		}

		TranslationFile tf = TranslationFile.open(f);
		tf.setFallback(fallback);

		try {
			long start = System.currentTimeMillis();
			tf.read();
			long end = System.currentTimeMillis();
			Log.info("Took " + (end - start) + "ms to read " + f);
		}
		catch (IOException ex) {
			Log.info("Error reading " + f);
			Log.error(ex);
			return null;
		}

		return tf;
	}

	/**
	 * The environment's name is used as a path prefix and joined to the prefixed file name with no
	 * separator added.
	 */
	private File getTranslationFile(String language) {
		TranslationEnvironment env = TranslationEnvironment.getInstance();

		String folder = env.getName();
		return new File(folder + TranslationFile.prefixedName(language));
	}

	/**
	 * Returns source itself when the language has no file or no translation is found. With a note,
	 * the key becomes source, "#!#!#" and the note; for example, "Save" with note "button" looks
	 * up "Save#!#!#button".
	 */
	private String translateInLanguage(String source, String note, String language) {
		String actual = source;
		TranslationFile tf = getLanguage(language);

		if (tf != null) {
			String key = source;

			// a note is appended to the source text after a "#!#!#" separator
			if (!StringUtils.isBlank(note)) {
				key = TempBuffers.concatAll(source, "#!#!#", note);
			}

			// An entry in translationStore takes precedence; a blank or absent entry falls back to
			// the file lookup.
			String translated = (String) translationStore.get(key);

			if (StringUtils.isBlank(translated)) {
				translated = tf.lookup(key);
			}

			// Only a null result from the file counts as missing; a blank string from the file is
			// still returned as the translation.
			if (translated == null) {
				recordMissingTranslation(language, key);
			}

			if (translated != null) {
				actual = decorateIfEnabled(source, note, translated);
			}
		}

		return actual;
	}

	/**
	 * Replaces the translations consulted before the language file.
	 */
	public static void setTranslationStore(KeyValueMap toSet) {
		getInstance().translationStore = toSet;
	}

	/**
	 * Records only when the environment is read-only. A blank language is replaced by the current
	 * one, and "TESTING" and English variants are never recorded. Set.add is true only the first
	 * time, so each pair is logged at most once, and only when the environment uses defaults.
	 */
	private void recordMissingTranslation(String actualLanguage, String key) {
		TranslationEnvironment env = TranslationEnvironment.getInstance();

		if (env.isReadOnly()) {
			if (StringUtils.isBlank(actualLanguage)) {
				actualLanguage = Language2.getLanguage();
			}

			if (!actualLanguage.equals("TESTING") && !Language2.isEnglishVariant(actualLanguage)) {
				String value = TempBuffers.concatAll(actualLanguage, ": ", key);

				if (missingTranslations.add(value) && env.isUsingDefaults()) {
					Log.debug("Missing translation: " + value);
				}
			}
		}
	}

	/**
	 * Writes every recorded pair to a timestamped, fully quoted CSV under zzMissingTranslations in
	 * the working directory. Each key is split back into text and note at "#!#!#", and the set
	 * itself is not cleared. Any failure, including opening the folder, is only logged.
	 */
	public static void exportMissingTranslations() {
		File root = new File("zzMissingTranslations");
		root.mkdirs();

		File csvFile = new File(root, FuzzyDate.nowLogString() + ".csv");

		try {
			CsvFile output = CsvFile.createFile(csvFile);
			try {
			output.setAlwaysQuote(true);
			output.writeField("Lang");
			output.writeField("Text");
			output.writeField("Context");
			output.endRow();

			for (String pair : (Set<String>) missingTranslations) {
				// Splitting at the first ": " keeps any later ": " inside the text column.
				int index = pair.indexOf(": ");
				String lang = pair.substring(0, index);

				String english = pair.substring(index + 2);
				String context = "";

				int index2 = english.indexOf("#!#!#");

				if (index2 > -1) {
					context = english.substring(index2 + "#!#!#".length());
					english = english.substring(0, index2);
				}

				output.writeField(lang);
				output.writeField(english);
				output.writeField(context);
				output.endRow();
			}

			}
			finally {
				// Closed in finally so the file is released even when a write fails.
				output.close();
			}

			// opens the export folder in the file explorer
			Method method = Runtime.class.getMethod("exec", new Class[] {String.class});
			method.invoke(Runtime.getRuntime(), new Object[] {"cmd /c explorer \"" + root.getAbsolutePath() + "\""});
		}
		catch (Exception ex) {
			Log.error(ex);
		}
	}

	/**
	 * Leaves the translation unchanged unless Language2's debug flag is set.
	 */
	private static String decorateIfEnabled(String source, String note, String translated) {
		String actual = translated;

		if (Language2.hasDebugFlag()) {
			actual = decorateTranslation(source, note, translated);
		}

		return actual;
	}

	/**
	 * With source "Save" and translation "Enregistrer" the result is "Enregistrer [Save]". Under
	 * Language2.isRestricted with note "button {0}" it becomes "Enregistrer [Save *Cx: button
	 * [0]]". When both texts are HTML documents, their wrappers are stripped first and a single
	 * wrapper is put round the whole result.
	 */
	private static String decorateTranslation(String source, String note, String translated) {
		boolean isHtml = false;

		if (HtmlRenderer.isHtmlDocument(source) && HtmlRenderer.isHtmlDocument(translated)) {
			isHtml = true;
			source = HtmlRenderer.stripHtmlWrapper(source);
			translated = HtmlRenderer.stripHtmlWrapper(translated);
		}

		String withNote = translated + " [" + source;

		if (Language2.isRestricted() && !StringUtils.isBlank(note)) {
			// Braces in the note become square brackets so that MessageFormat, which runs later on
			// parameterised calls, does not read them as placeholders.
			note = note.replace('{', '[');
			note = note.replace('}', ']');
			withNote += " *Cx: " + note;
		}

		String modified = withNote + "]";

		if (isHtml) {
			modified = "<html>" + modified + "</html>";
		}

		return modified;
	}

	/**
	 * @param language - if blank you will get the current language;
	 */
	private TranslationFile getLanguage(String language) {
		TranslationFile ret = null;
		if (StringUtils.isBlank(language)) {
			language = Language2.getLanguage();
		}

		synchronized (cacheLock) {
			ret = (TranslationFile) languageCache.get(language);

			if (ret == null) {
				ret = loadLanguage(language);
				languageCache.put(language, ret);
			}
		}
		return ret;
	}

	/**
	 * Same as translateWithContext with a null fourth argument.
	 */
	static String translate(String source, String note, Object[] parameters) {
		return translateWithContext(source, note, parameters, null);
	}
	
	/**
	 * The fourth argument reaches translateAndCheck as the language to translate into. The
	 * parameter count is checked against the source text before translation. MessageFormat runs
	 * only when parameters is not null, so with parameters a single quote starts quoted text,
	 * while a null array leaves quotes and braces as they are.
	 */
	static String translateWithContext(String source, String note, Object[] parameters, String context) {
		checkParameterCount(source, parameters);
		
		String translated = translateAndCheck(source, note, context);
		
		if (parameters != null) {
			resolveParameters(parameters);
			return java.text.MessageFormat.format(translated, parameters);
		}
		
		return translated;
	}
	
	/**
	 * Replaces FuzzyDate and SafeBigDecimal entries in the given array itself with their described
	 * or formatted strings; other values are left for MessageFormat.
	 */
	private static void resolveParameters(Object[] parameters) {
		for (int i = 0; i < parameters.length; i++) {
			Object param = parameters[i];
			
			if (param instanceof FuzzyDate) {
				parameters[i] = ((FuzzyDate) param).describe();
			}
			else if (param instanceof SafeBigDecimal) {
				parameters[i] = ((SafeBigDecimal) param).formatDefault();
			}
		}
	}

	/**
	 * Counts required arguments as the highest placeholder index plus one: "{0} of {2}" needs 3,
	 * and a repeated {0} still counts once. A mismatch with the array length is only logged. An
	 * index longer than nine digits, or one needing over 1000 arguments, ends the check without
	 * any log.
	 */
	private static void checkParameterCount(String source, Object[] parameters) {
		int paramsRequired = 0;

		// remember that nulls are allowed in the parameters array, so null length != placeholder count necessarily.
		if (!StringUtils.isBlank(source) && source.indexOf(openBrace) > -1) {
			Matcher matcher = placeholderPattern.matcher(source);

			while (matcher.find()) {
				String next = matcher.group(1);

				if (next.length() > 9) {
					// too long to be a token and may not fit in an int
					return;
				}

				int foundParamNumber = Integer.parseInt(next);
				int paramsNeed = foundParamNumber + 1;

				if (paramsNeed > 1000) {
					// don't bother debugging any long numbers - they're presumably
					// not meant to be tokens
					return;
				}
				paramsRequired = Math.max(paramsNeed, paramsRequired);
			}
		}

		int paramsExist = 0;

		if (parameters != null) {
			paramsExist = parameters.length;
		}

		if (paramsRequired != paramsExist) {
			Log.debug("Incorrect number of paramaters passed in for translation. " + "Parameters in string = " + paramsRequired + ". "
					+ "Parameters provided = " + paramsExist);
		}
	}

	/**
	 * Runs the caller checks first, then translates only non-blank text for a language Language2
	 * reports as non-English. When Language2 reports the source and the result as matching, the
	 * result becomes Language2.tagForLanguage's version of the source, decorated if the debug flag
	 * is set.
	 */
	private static String translateAndCheck(String source, String note, String userLanguage) {
		checkPackageRestriction();
		String translated = source;

		if (!StringUtils.isBlank(source) && Language2.isNonEnglishFor(userLanguage)) {
			translated = getInstance().translateInLanguage(source, note, userLanguage);
		}

		if (Language2.isMatchingTranslation(source, translated)) {
			translated = decorateIfEnabled(source, note, Language2.tagForLanguage(source, userLanguage));
		}

		return translated;
	}

	/**
	 * Only logs; translation goes ahead whatever package the caller is in. When suppressed, the
	 * first stack frame outside the translation classes and the environment's unmatched keys is
	 * taken as the caller. One pair of messages is then logged for each ignored key that the
	 * caller's class name starts with.
	 */
	private static void checkPackageRestriction() {
		TranslationEnvironment env = TranslationEnvironment.getInstance();

		if (env != null && env.isEnabled()) {
			warnStaticTranslation(env);
		}

		if (env != null && env.isSuppressed()) {
			DataList filter = new DataList();

			// skip the translation classes themselves when looking for the caller
			filter.add(TranslationCalls.class);
			filter.add(TranslationManager.class);
			filter.addAllIfAbsent(env.getUnmatchedKeys());

			String callersPackage = Log.findCaller(filter).getClassName();
			DataList ignoredKeys = env.getIgnoredKeys();

			for (int i = 0; i < ignoredKeys.size(); i++) {
				String key = (String) ignoredKeys.get(i);

				if (callersPackage.startsWith(key)) {
					Log.info("To translate in Android, add to strings.xml and then call PxAndroidUtils.getString().");
					Log.debug("Trying to translate from an unsupported package.");
				}
			}
		}
	}

	private static void warnStaticTranslation(TranslationEnvironment env) {
		// Walks the stack from the innermost frame and stops at the first "<clinit>" frame, or at
		// the end if there is none. The class is added to staticInitClasses before the exclusion
		// test, so an excluded class is never checked again either.
		StackTraceElement[] elements = new Throwable().getStackTrace();

		for (int i = 0; i < elements.length; i++) {
			StackTraceElement element = elements[i];
			String methodName = element.getMethodName();

			// only the nearest static initialiser on the stack is considered
			if (methodName.equals("<clinit>")) {
				String callersClass = element.getClassName();

				// one message per class
				if (staticInitClasses.add(callersClass)) {
					if (!env.isExcluded(callersClass)) {
						Log.debug("Static translation from class " + callersClass + " - " + "this is a bad pattern, because it means this string will be fixed "
								+ "in the currently selected language. Translate strings at access time (i.e., " + "tx(MY_STATIC_THING) rather than pre-tx'ing it)");
					}
				}

				return;
			}
		}
	}

	/**
	 * Returns the current language's file, loading it if needed.
	 */
	TranslationFile getDefaultLanguage() {
		return getLanguage(null);
	}

	/**
	 * After clearing, each language is loaded again on its next lookup; translationStore is not
	 * affected.
	 */
	static void clearLanguageCache() {
		getInstance().languageCache.clear();
	}
}
