package app.clinical;

/**
 * Splits a full name as PersonName.parseFullName does.
 */
public final class NameParser
{
	private NameParser()
	{
	}

	/**
	 * The first name, middle names and surname of the full name, in that order ("" where absent).
	 */
	public static String[] split(String fullName)
	{
		PersonName parsed = PersonName.parseFullName(fullName == null ? "" : fullName);
		return new String[] { parsed.getFirstName(), parsed.getMiddleNames(), parsed.getSurname() };
	}
}
