/*
 * Stores strings in a ConcurrentHashMap so that equal strings resolve to the first instance
 * stored. The static helpers all go through one shared instance, while createNew gives an
 * independent cache. The cache only grows until it is cleared; passing maxSize logs a message but
 * evicts nothing. logStats and snapshotKeys report on what is held.
 */
package app.clinical;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Canonicalise strings, logging a warning once the number of stored values reaches a set size.
 */
public final class StringCanonicaliser
{
	/**
	 * Number of unique cached values at which a warning is logged; a negative value disables the
	 * warning.
	 */
	private static int maxSize = 1000000;

	private static StringCanonicaliser instance = new StringCanonicaliser();

	private ConcurrentHashMap cache = null;

	private StringCanonicaliser()
	{
		cache = new ConcurrentHashMap();
	}

	public String canonicalise(String input)
	{
		if (input == null)
		{
			return null;
		}
		// An empty input returns the literal "" without touching the cache, so empty strings never
		// count toward the size.
		if (input.length() == 0)
		{
			return "";
		}
		String result = (String) cache.get(input);
		if (result == null)
		{
			result = input;
			cache.put(input, input);
			int softMax = maxSize;
			int itemCount = cache.size();
			// Logs only while the count is within ten of the threshold, so the message is not
			// repeated for every later insert. With maxSize 1000000 that means counts 1000000
			// through 1000009.
			if ((softMax > -1) && (itemCount >= softMax) && (itemCount < (softMax + 10)))
			{
				Class<?> inputClass = input.getClass();
				Log.debug("canonicalised more than " + softMax + " " + inputClass + " ("
					+ itemCount + ")");
			}
		}
		return result;
	}

	public void logStats(String name)
	{
		int itemCount = cache.size();
		long chars = totalCharacters();
		// 2 bytes per character, 2^20 bytes per MB
		double sizeMb = chars * 2l / (1024d * 1024d);
		String sizeDesc = CachedDecimalFormat.formatTrimmedDouble(true, 2, sizeMb);
		String msg = "PxCanonicaliser cache size: " + sizeDesc + " MB (" + itemCount
			+ " entries, " + chars + " characters)";
		if (!StringUtils.isBlank(name))
		{
			msg = StringUtils.padRight(name, 20, ' ') + ": " + msg;
		}
		Log.info(msg);
	}

	private long totalCharacters()
	{
		long result = 0;
		Collection<String> values = cache.values();
		for (String sstr : values)
		{
			int charactersIne = sstr.length();
			result += charactersIne;
		}
		return result;
	}

	public static String canonicaliseStatic(String input)
	{
		return instance.canonicalise(input);
	}

	public static String canonicaliseSubstring(String input, int from, int to)
	{
		return canonicaliseStatic(StringUtils.safeSubstring(input, from, to));
	}

	public static String canonicaliseListItem(DataList inputList, int itemId)
	{
		String input = inputList.getString(itemId);
		// Takes the whole item as a substring, so a null list item throws here.
		return canonicaliseSubstring(input, 0, input.length());
	}

	public static void clearCache()
	{
		instance.cache.clear();
		Log.info("Cleared stringCanonicaliser");
	}

	public void clearEntries()
	{
		this.cache.clear();
	}

	public static void logMainStats()
	{
		instance.logStats("Main instance");
	}

	public static void snapshotKeys()
	{
		DataList.dump(new DataList(((AbstractMap) instance.cache).keySet()));
	}

	/**
	 * See member definition for explanation.
	 * 
	 */
	public static int getMaxSize()
	{
		return maxSize;
	}

	/**
	 * See member definition for explanation.
	 * 
	 */
	public static void setMaxSize(int newMaxSize)
	{
		StringCanonicaliser.maxSize = newMaxSize;
	}

	public static void canonicaliseAll(TrimmableList input)
	{
		instance.canonicaliseAllInstance(input);
	}

	public void canonicaliseAllInstance(TrimmableList input)
	{
		if (input == null)
		{
			return;
		}
		for (int n = 0; n < input.size(); n++)
		{
			// Replaces each element in place with its canonical instance.
			input.set(n, canonicalise((String) input.get(n)));
		}
	}

	public static StringCanonicaliser createNew()
	{
		return new StringCanonicaliser();
	}
}
