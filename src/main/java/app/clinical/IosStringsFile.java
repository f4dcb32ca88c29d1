/*
 * Reads .strings localisation files from a folder as UTF-16LE and parses each into a list of
 * StringsEntry objects, keyed by file name, through readStringsDirectory and parseStringsLines.
 * loadImportedStrings flattens those entries into prefixed lookup keys. translateStrings looks
 * each entry up in a TranslationFile, replaces the value when a translation exists, and writes
 * each file under the same name into an output folder.
 */
package app.clinical;

import java.io.File;

public final class IosStringsFile
{
	public static final String PLATFORM_NAME = "iOS";
	public static final String IMPORT_DIR = "C:\\dev\\zztempIosStringsToImport\\";
	public static final String TRANSLATED_DIR = "C:\\dev\\zztempIosStringsTranslated\\";
	
	public static final String STRINGS_FILE_TYPE = "strings";
	
	public static final String COMMENT_OPEN = "/* ";
	public static final String COMMENT_CLOSE = " */";
	
	/**
	 * A key and its value are joined by quote, space, equals, space, quote. A line with a
	 * backslash before that separator makes the parser give up on the whole file, and LINE_END
	 * closes a value only when its quote is not escaped.
	 */
	public static final String PAIR_SEPARATOR = "\" = \"";
	public static final String ESCAPED_PAIR_SEPARATOR = "\\\" = \"";
	public static final String LINE_END = "\";";
	public static final String ESCAPED_LINE_END = "\\\";";
	
	/**
	 * On parsing, comments equal to NO_COMMENT_TEXT or starting with CLASS_COMMENT_PREFIX are
	 * stored as empty. StringsEntry writes NO_COMMENT_TEXT back out for a blank comment.
	 */
	public static final String NO_COMMENT_TEXT = "No comment provided by engineer.";
	public static final String CLASS_COMMENT_PREFIX = "Class = \"";
	
	private static final String ENCODING = "UTF-16LE";

	
	/**
	 * Returns null when the import folder holds no strings files; otherwise returns one flat list
	 * of encoded keys, file by file.
	 */
	public static DataList loadImportedStrings()
	{
		final DataList results = new DataList();

		KeyValueMap keyToEntryLists = readStringsDirectory(IMPORT_DIR);
		if (keyToEntryLists == null)
		{
			return null;
		}
		
		DataList keys = keyToEntryLists.keyList();
		
		for (int i = 0, n = keys.size(); i < n; i++)
		{
			String key = (String)keys.get(i);
			DataList entriesInFile = (DataList)keyToEntryLists.get(key);
			results.addAll(encodeEntries(entriesInFile));
		}
		
		return results;
	}
	

	private static DataList encodeEntries(final DataList entriesInFile)
	{
		final DataList results = new DataList();
		for (int i = 0, n = entriesInFile.size(); i < n; i++)
		{
			StringsEntry entry = (StringsEntry)entriesInFile.get(i);
			results.add(entry.toLookupKey(true));
		}
		return results;
	}
	
	
	/**
	 * Returns null, not an empty map, when no matching files are found. A file whose text splits
	 * into no lines gets no map entry.
	 */
	public static KeyValueMap readStringsDirectory(final String inputPath)
	{
		DataList files = FileUtils3.listFilesByExtension(new File(inputPath), STRINGS_FILE_TYPE, true);
		if (DataList.isNullOrEmpty(files))
		{
			return null;
		}
		
		KeyValueMap returnValue = new KeyValueMap();
		
		for (int i = 0, n = files.size(); i < n; i++)
		{
			final File file = (File)files.get(i);
			final String filename = file.getName();
			final String content = FileUtils3.readText(file, ENCODING);
			final DataList lines = StringUtils.split(content, "\n");
			if (!DataList.isNullOrEmpty(lines))
			{
				returnValue.put(filename, parseStringsLines(lines));
			}
		}
		
		return returnValue;
	}

	
	private static DataList parseStringsLines(final DataList lines)
	{
		final StringBuilder sb = new StringBuilder();
		
		boolean inComment = false;
		boolean inContent = false;
		boolean finishedComment = false;
		
		String comment = "";
		String line = "";
		String key = "";
		
		final DataList entries = new DataList();
		
		for (int a = 0; a < lines.size(); a++)
		{
			line = (String)lines.get(a);
			
			if (!inComment && !inContent && line.startsWith(COMMENT_OPEN))
			{
				// Not already inside a comment or in the middle of matching up the next value.
				inComment = true;
				sb.setLength(0);
				// Set up an easier-to-work-with line of text to process
				line = line.substring(COMMENT_OPEN.length());
			}
			
			if (!inComment && !inContent)
			{
				int equalsPosition = line.indexOf(PAIR_SEPARATOR);

				if (equalsPosition >= 0)
				{
					// Any escaped separator aborts the file and discards entries already
					// collected.
					if (line.indexOf(ESCAPED_PAIR_SEPARATOR) < 0)
					{
						// Normal case (no escaped " =")
						finishedComment = false;
					}
					else
					{
						Log.info("Confusing line: " + line);
						Log.debug("Found a confusing string in iOS strings file - this code isn't (yet) clever enough to parse it!");
						return new DataList();
					}

					sb.setLength(0);
					sb.append(line.substring(0, equalsPosition));
					key = sb.toString().substring(1);
					inContent = true;
					sb.setLength(0);
					line = line.substring(equalsPosition + PAIR_SEPARATOR.length(), line.length());
				}
			}
			
			if (inComment || inContent || finishedComment)
			{
				sb.append(line);
			}
			
			if (inComment && line.endsWith(COMMENT_CLOSE))
			{
				// Comment all done - now read the content.
				inComment = false;
				comment = StringUtils.removeSuffix(sb.toString(), COMMENT_CLOSE);
				// An empty comment leaves the #!#!# part out of the lookup key.
				if (comment.equals(NO_COMMENT_TEXT) || comment.startsWith(CLASS_COMMENT_PREFIX))
				{
					comment = "";
				}
				finishedComment = true;
				sb.setLength(0);
			}
			else if (inContent && line.endsWith(LINE_END) && !line.endsWith(ESCAPED_LINE_END))
			{
				inContent = false;
				String value = StringUtils.removeSuffix(sb.toString(), LINE_END);
				entries.add(new StringsEntry(key, value, comment));
				comment = "";
				key = "";
				String value2 = "";
			}
			else
			{
				sb.append("\n");
			}
		}

		return entries;
	}
	

	public static boolean translateDefaultDirs(final TranslationFile trans)
	{
		return translateStrings(trans, IMPORT_DIR, TRANSLATED_DIR);
	}
	
	
	/**
	 * Returns false if there are no input files or any touch or write fails. It stops at that
	 * file, so earlier files stay written, and it skips without failing any file for which toBytes
	 * returns null.
	 */
	public static boolean translateStrings(final TranslationFile trans,
		final String inDirStr, final String outDirStr)
	{
		final KeyValueMap keyToEntriesInThatFile = readStringsDirectory(inDirStr);

		if (keyToEntriesInThatFile == null)
		{
			return false;
		}

		final DataList iosFileNames = keyToEntriesInThatFile.keyList();

		for (int a = 0, n = iosFileNames.size(); a < n; a++)
		{
			final String fileName = (String)iosFileNames.get(a);
			final DataList entriesInThatFile = (DataList)keyToEntriesInThatFile.get(fileName);

			final StringBuilder sb = new StringBuilder();
			applyTranslations(sb, entriesInThatFile, trans);
	
			final byte[] iosFileBytes = StringUtils.toBytes(sb.toString(), ENCODING);
			
			if (iosFileBytes != null)
			{
				final File outDirFile = new File(outDirStr);
				final File outFile = new File(outDirFile, fileName);
				if (!FileUtils3.touchQuietly(outFile))
				{
					return false;
				}
				if (!FileUtils3.writeBytes(outFile, iosFileBytes))
				{
					return false;
				}
			}
		}

		return true;
	}
		
	
	/**
	 * Lookups use the key without the platform prefix. Each entry is changed in place, and
	 * untranslated entries keep their value.
	 */
	private static void applyTranslations(final StringBuilder sb, final DataList entriesInThatFile, final TranslationFile trans)
	{
		for (int y = 0, m = entriesInThatFile.size(); y < m; y++)
		{
			StringsEntry entry = (StringsEntry)entriesInThatFile.get(y);

			final String lookupKey = entry.toLookupKey(false);
			final String translated = trans.lookup(lookupKey);

			if (translated != null)
			{
				// Quotes inside the value must be escaped in the strings file.
				entry.setValue(StringUtils.replace(translated, "\"", "\\\""));
			}

			// May or may not have been altered
			sb.append(entry.toStringsFileEntry());
		}
	}
}
