package app.clinical;

/**
 * Regular expressions for the text allowed in address fields.
 */
public final class AddressBase
{
	private static final String LETTERS = "A-Za-z";
	private static final String ACCENTED = "\\u00C0-\\u024F";

	private AddressBase()
	{
	}

	/**
	 * Letters, digits, spaces and the punctuation . , ' - &amp; ( ).
	 *
	 * @param allowEmpty true also accepts an empty field
	 * @param allowAccented true also accepts accented Latin letters
	 */
	public static String patternWithPunctuation(boolean allowEmpty, boolean allowAccented)
	{
		return pattern(".,'\\-&()", allowEmpty, allowAccented);
	}

	/**
	 * As patternWithPunctuation, and the slash too (as in "12/3").
	 */
	public static String patternWithPunctuationAndSlash(boolean allowEmpty, boolean allowAccented)
	{
		return pattern(".,'\\-&()/", allowEmpty, allowAccented);
	}

	/**
	 * Letters, digits and spaces only (as in a postcode).
	 */
	public static String patternPlain(boolean allowEmpty, boolean allowAccented)
	{
		return pattern("", allowEmpty, allowAccented);
	}

	private static String pattern(String punctuation, boolean allowEmpty, boolean allowAccented)
	{
		String letters = allowAccented ? LETTERS + ACCENTED : LETTERS;
		return "[" + letters + "0-9 " + punctuation + "]" + (allowEmpty ? "*" : "+");
	}
}
