/*
 * Builds a URL by appending a query of name=value pairs to a resource path. Both names and values
 * are percent-encoded as UTF-8, with every character other than ASCII letters, digits, '-' and '.'
 * encoded.
 */
package app.clinical;

import java.nio.charset.StandardCharsets;

public final class QueryStringBuilder
{
	/**
	 * Each parameter must be a ChoiceEntry with a String key and a String value. List order is
	 * kept in the query.
	 */
	public static String buildUrl(String resourcePath, DataList parameters)
	{
		int count = parameters.size();
		String[] names = new String[count];
		String[] values = new String[count];

		for (int i = 0; i < count; i++)
		{
			ChoiceEntry pair = (ChoiceEntry) parameters.get(i);
			String name = (String) pair.getKey();
			String value = (String) pair.getValue();

			names[i] = name;
			values[i] = value;
		}

		return buildUrl(resourcePath, names, values);
	}

	public static String buildUrl(String resourcePath, DataList parameters, DataList values)
	{
		// The two lists are paired by position, so the values list needs at least as many entries
		// as the parameters list.
		return buildUrl(resourcePath, CollectionUtils.toStringArray(parameters), CollectionUtils.toStringArray(values));
	}

	private static String buildUrl(String resourcePath, String[] parameters, String[] values)
	{
		StringBuilder output = new StringBuilder ();
		output.append (resourcePath);

		// Without parameters, the path is returned as given and no '?' is added.
		if (parameters.length > 0)
		{
			output.append ('?');
		}

		for (int i = 0; i < parameters.length; i++)
		{
			if (i > 0) output.append ('&');

			String parameterName = parameters[i];
			String value = values[i];

			parameterName = encode(parameterName);
			value = encode(value);

			output.append(parameterName);
			output.append('=');
			output.append(value);
		}

		return output.toString();
	}

	private static String encode(String value)
	{
		StringBuilder output = new StringBuilder (500);

		int length = value.length ();

		for (int i = 0; i < length; i++)
		{
			char ch = value.charAt (i);

			if (isUnreserved(ch))
			{
				output.append (ch);
				continue;
			}

			// A surrogate pair is encoded as a single character, so a supplementary character
			// produces its four UTF-8 bytes rather than two broken halves.
			int end = i + 1;
			if (Character.isHighSurrogate (ch) && end < length && Character.isLowSurrogate (value.charAt (end)))
			{
				end++;
			}
			byte[] bytes = value.substring (i, end).getBytes (StandardCharsets.UTF_8);
			// This skips the low surrogate already consumed.
			i = end - 1;

			for (byte b : bytes)
			{
				output.append('%');

				// Masking with 0xFF turns the signed byte into 0 to 255. The hex is upper case
				// only when the source character is a letter, so 'é' gives %C3%A9 while '/' gives
				// %2f.
				String hex = Integer.toHexString (b & 0xFF);

				if (Character.isLetter (ch))
				{
					hex = hex.toUpperCase();
				}

				// Single-digit hex is padded, so a tab (9) gives %09.
				if (hex.length () == 1)
				{
					output.append('0');
				}

				output.append (hex);
			}
		}

		return output.toString();
	}

	/**
	 * Only '-' and '.' pass through among the punctuation characters; '_' and '~' are encoded.
	 */
	private static boolean isUnreserved(char ch)
	{
		if ((ch >= '0') && (ch <= '9'))
		{
			return true;
		}
		if ((ch >= 'a') && (ch <= 'z'))
		{
			return true;
		}
		if ((ch >= 'A') && (ch <= 'Z'))
		{
			return true;
		}
		if ((ch == '-') || (ch == '.'))
		{
			return true;
		}
		return false;
	}
}
