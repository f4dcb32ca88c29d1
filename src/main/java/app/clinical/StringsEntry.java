/*
 * Holds one key, value and comment from a strings file, and renders them either as a translation
 * lookup key or back as strings-file text. After construction, setValue is the only way to change
 * a field.
 */
package app.clinical;

public final class StringsEntry
{
	private String key = "";
	private String value = "";
	private String comment = "";

	
	public StringsEntry(final String key, final String value, final String comment)
	{
		this.key = key;
		this.value = value;
		this.comment = comment;
	}
	
	
	/**
	 * Builds the key used in the translation file, optionally prefixed with the platform name.
	 * 
	 * @return the key to use in the Translation file for this Strings entry
	 */
	public String toLookupKey(final boolean includePrefix)
	{
		// The key is left out. Value Hi with comment Greeting gives PLATFORM_NAME;Hi#!#!#Greeting
		// before StringUtils.encode, and an empty comment drops the #!#!# part.
		final StringBuilder sb = new StringBuilder();
		if (includePrefix)
		{
			sb.append(IosStringsFile.PLATFORM_NAME);
			sb.append(";");
		}
		sb.append(value);
		if (!StringUtils.isEmpty(comment))
		{
			sb.append("#!#!#");
			sb.append(comment);
		}
		return StringUtils.encode(sb.toString());
	}

	
	public String toStringsFileEntry()
	{
		// Writes the key and value as stored, without escaping, and ends with a blank line.
		final StringBuilder sb = new StringBuilder();
		sb.append(IosStringsFile.COMMENT_OPEN);
		if (StringUtils.isBlank(comment, false))
		{
			sb.append(IosStringsFile.NO_COMMENT_TEXT);
		}
		sb.append(comment);
		sb.append(IosStringsFile.COMMENT_CLOSE);
		sb.append("\n");
		sb.append("\"");
		sb.append(key);
		sb.append(IosStringsFile.PAIR_SEPARATOR);
		sb.append(value);
		sb.append(IosStringsFile.LINE_END);
		sb.append("\n");
		sb.append("\n");
		return sb.toString();
	}
	
	
	public String getKey()
	{
		return key;
	}

	
	public String getValue()
	{
		return value;
	}
	

	public void setValue(final String newValue)
	{
		value = newValue;
	}

	
	public String getComment()
	{
		return comment;
	}
}
