package app.clinical;

import java.io.File;

/**
 * Where the translation files are and how translation checks behave. In coder mode (a developer
 * run) the checks report static translations and translations from other packages; otherwise the
 * files are only read, and missing texts are recorded.
 */
public final class TranslationEnvironment
{
	private static final String FOLDER = "translations";
	private static final TranslationEnvironment instance = new TranslationEnvironment();

	private TranslationEnvironment()
	{
	}

	public static TranslationEnvironment getInstance()
	{
		return instance;
	}

	/**
	 * The folder of the translation files, ending with a separator so a file name can be appended.
	 */
	public String getName()
	{
		return new File(FOLDER).getAbsolutePath() + File.separator;
	}

	/**
	 * True outside coder mode, where the translation files are not edited.
	 */
	public boolean isReadOnly()
	{
		return !Session2.isCoderMode();
	}

	/**
	 * True while the default translation folder is in use.
	 */
	public boolean isUsingDefaults()
	{
		return true;
	}

	/** Static-initialiser translations are reported in coder mode. */
	public boolean isEnabled()
	{
		return Session2.isCoderMode();
	}

	/** Translations from unsupported packages are reported in coder mode. */
	public boolean isSuppressed()
	{
		return Session2.isCoderMode();
	}

	/**
	 * Extra classes to skip when looking for the translating caller (none beyond the translation
	 * classes).
	 */
	public DataList getUnmatchedKeys()
	{
		return new DataList();
	}

	/**
	 * Package prefixes whose translations are reported (none on this platform).
	 */
	public DataList getIgnoredKeys()
	{
		return new DataList();
	}

	/**
	 * Classes whose static translations are not reported: the translation classes themselves.
	 */
	public boolean isExcluded(String className)
	{
		return className.equals(TranslationCalls.class.getName()) || className.equals(TranslationManager.class.getName());
	}
}
