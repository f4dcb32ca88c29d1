package app.clinical;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * One language's translation file: a UTF-16 CSV whose first row is a header and whose rows hold
 * the lookup key (the source text, or "text#!#!#note") and its translation. A file of the base
 * language can be set as the fallback for keys this one lacks.
 */
public class TranslationFile
{
	private static final String FILE_PREFIX = "Translations_";
	private static final String FILE_SUFFIX = ".csv";
	private static final String CHARSET = "UTF-16";

	private final File file;
	private final HashMap translations = new HashMap();
	private TranslationFile fallback = null;

	private TranslationFile(File file)
	{
		this.file = file;
	}

	/**
	 * The file name of a language's translations, for example "Translations_fr.csv".
	 */
	public static String prefixedName(String language)
	{
		return FILE_PREFIX + language + FILE_SUFFIX;
	}

	/**
	 * A translation file for f; nothing is read until read() is called.
	 */
	public static TranslationFile open(File f)
	{
		return new TranslationFile(f);
	}

	public void setFallback(TranslationFile fallback)
	{
		this.fallback = fallback;
	}

	/**
	 * Reads every row after the header. Rows with fewer than two columns carry no translation and
	 * are skipped.
	 */
	public void read() throws IOException
	{
		CsvFile csv = CsvFile.openReadingWrapped(file, CHARSET, false);
		try
		{
			if (csv.readRowChecked(true) == null)
				return;
			DataList row;
			while ((row = csv.readRowChecked(true)) != null)
			{
				if (row.size() >= 2)
					translations.put(row.getString(0), row.getString(1));
			}
		}
		finally
		{
			csv.close();
		}
	}

	/**
	 * The translation of key, from this file or else its fallback; null when neither has it.
	 */
	public String lookup(String key)
	{
		String translated = (String) translations.get(key);
		if (translated == null && fallback != null)
			translated = fallback.lookup(key);
		return translated;
	}
}
