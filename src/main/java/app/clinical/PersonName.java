/*
 * Holds the four parts of a person's name, stores them as XmlTag attributes, builds several
 * display forms, checks their lengths and splits free text into parts. loadFrom and saveTo use the
 * same four attribute names, and toXml and parse wrap them around a "Name" tag. parseFullName
 * splits differently depending on CountryConfig.hasRegionFlag. Several getters only pass through
 * to others, and BY_NAME orders names by surname, then first name, middle names and title.
 */
package app.clinical;

import java.io.Serializable;
import java.util.Collection;
import java.util.Comparator;

public class PersonName implements Serializable, ProtocolConstants3 {
	/**
	 * The fields start as empty strings, but the setters and the four-argument constructor accept
	 * any value. validate and formatSurnameFirst call methods on the fields directly, so a null
	 * part makes them throw NullPointerException.
	 */
	private String title = "";
	private String firstName = "";
	private String middleNames = "";
	private String surname = "";

	public PersonName() {

	}

	public PersonName(String title, String firstName, String middleNames, String surname) {
		this.title = title;
		this.firstName = firstName;
		this.middleNames = middleNames;
		this.surname = surname;
	}

	/**
	 * The attribute names must match saveTo exactly, or the values are not read back.
	 */
	public void loadFrom(final XmlTag nameTag) {
		this.title = nameTag.getAttribute("Title");
		this.firstName = nameTag.getAttribute("FirstName");
		this.middleNames = nameTag.getAttribute("MiddleNames");
		this.surname = nameTag.getAttribute("Surname");
	}

	public void saveTo(final XmlTag tag) {
		tag.setAttribute("Title", this.title);
		tag.setAttribute("FirstName", this.firstName);
		tag.setAttribute("MiddleNames", this.middleNames);
		tag.setAttribute("Surname", this.surname);
	}

	@Override
	public String toString()
	{
		// Joins the parts with single spaces and no trimming, so empty parts leave extra spaces:
		// title "", first "Ann", middle "", surname "Lee" gives " Ann  Lee".
		return title + " "
		+ firstName + " "
		+ middleNames + " "
		+ surname;
	}

	/**
	 * Same as formatSurnameFirst(true), so the title is included when present.
	 */
	public String getDisplayName() {
		return formatSurnameFirst(true);
	}


	/**
	 * Returns a String with the upper-cased surname followed by the first name, and optionally
	 * the title enclosed in parentheses.
	 */
	public String formatSurnameFirst(boolean includeTitle) {
		// Only the initial capacity; the builder still grows if the name is longer than 50
		// characters.
		final int maxExpectedLength = 50;
		final StringBuilder builder = new StringBuilder(maxExpectedLength);

		builder.append(surname.toUpperCase());

		if (!StringUtils.isBlank(firstName)) {
			// The separator is added only after existing text, so an empty surname produces no
			// leading ", ".
			if (builder.length() != 0) {
				builder.append(", ");
			}

			builder.append(firstName);
		}

		// Example: surname "Lee", first name "Ann", title "Dr" gives "LEE, Ann (Dr)". With an
		// empty surname the result is "Ann (Dr)".
		if (includeTitle && !StringUtils.isBlank(title)) {
			if (builder.length() != 0) {
				builder.append(" ");
			}

			builder.append("(").append(title).append(")");
		}

		return builder.toString();
	}

	public String getFullName()
	{
		// The title and first name are always joined with a space, and the middle names only when
		// not empty. The final trim removes edge spaces from an empty title or surname but not
		// inner ones: title "Dr", first "", surname "Lee" gives "Dr  Lee".
		String name = title + " " + firstName;
		if (!StringUtils.isEmpty(middleNames))
			name = name + " " + middleNames;
		name += " " + surname;
		name = name.trim();
		return name;
	}

	public String getFirstAndSurname()
	{
		String name = firstName + " " + surname;
		// Trimming covers an empty first name or surname, so "" and "Lee" gives "Lee".
		name = name.trim();
		return name;
	}


	public String validate(boolean allowMissingFirstName)
	{
		// Returns the translated message for the first failed check, in this order, or null when
		// every check passes. Example: an empty first name with allowMissingFirstName false
		// reports the first name even if the surname is also empty. The limits are 50 for title,
		// first name and surname, and 72 for middle names.
		if (!allowMissingFirstName && this.firstName.length() < 1)
			return TranslationCalls.translate("You must enter a first name.");
		else if (this.surname.length() < 1)
			return TranslationCalls.translate("You must enter a surname.");
		else if (this.title.length() > 50)
			return TranslationCalls.translateWithInt("Your title cannot be more than {0} characters long.", 50);
		else if (this.firstName.length() > 50)
			return TranslationCalls.translateWithInt("Your first name cannot be more than {0} characters long.", 50);
		else if (this.middleNames.length() > 72)
			return TranslationCalls.translateWithInt("Your middle names cannot be more than {0} characters long.", 72);
		else if (this.surname.length() > 50)
			return TranslationCalls.translateWithInt("Your surname cannot be more than {0} characters long.", 50);
		else
			return null;
	}

	public String getTitle()
	{
		return title;
	}


	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getFirstName()
	{
		return firstName;
	}


	public void setFirstName(String name)
	{
		this.firstName = name;
	}

	public String getMiddleNames()
	{
		return middleNames;
	}


	public void setMiddleNames(String name)
	{
		this.middleNames = name;
	}

	public String getSurname()
	{
		return surname;
	}


	public void setSurname(String name)
	{
		this.surname = name;
	}

	public static final Comparator BY_NAME = new PersonNameComparator();

	/**
	 * With the region flag set, the whole normalized text becomes the surname. Otherwise it is
	 * split on spaces: the last word is the surname, the first is the first name, and any words in
	 * between are joined as the middle names. Example: "Ann Marie Lee" gives Ann, Marie and Lee. A
	 * null fullName throws NullPointerException at trim.
	 */
	public static PersonName parseFullName(final String fullName) {
		String name = StringUtils.normalize(fullName.trim());
		PersonName ret = new PersonName();

		 if (CountryConfig.hasRegionFlag()) {
		 	ret.setSurname(name); //Just treat the whole name as the surname
		 } else {
			DataList names = StringUtils.split(name, " ");
			String temp;
			// The last word is taken before the first, so a one-word name such as "Lee" becomes
			// the surname and leaves the first name unset.
			temp = (String) names.pollLast(); //pop
			if (!StringUtils.isBlank(temp)) {
				ret.setSurname(temp);
			}
			temp = (String) names.pollFirst(); //unshift
			if (!StringUtils.isBlank(temp)) {
				ret.setFirstName(temp);
			}
			if (!DataList.isNullOrEmpty(names)) {
				ret.setMiddleNames(DataList.join((Collection) names, " "));
			}
		}

		return ret;
	}

	/** The surname. */
	public String getLocationName()
	{
		return getSurname();
	}

	public String getForename()
	{
		return getFirstName();
	}

	public void setForename(String name)
	{
		setFirstName(name);
	}

	/** The name with its title, as getFullName gives it. */
	public String getFormalName()
	{
		return getFullName();
	}

	/** The first name and surname only. */
	public String getInformalName()
	{
		return getFirstAndSurname();
	}

	/** A name from the first name, middle names and surname that NameParser.split gives. */
	public static PersonName fromParts(String[] parts)
	{
		// The array needs at least three entries or it throws ArrayIndexOutOfBoundsException; the
		// title is always set to the empty string.
		return new PersonName("", parts[0], parts[1], parts[2]);
	}

	/** A "Name" node that parse reads back. */
	public XmlTag toXml(boolean fragmentOnly)
	{
		XmlTag tag = new XmlTag("Name");
		saveTo(tag);
		return tag;
	}

	public void parse(XmlNode node)
	{
		// The node must be an XmlTag, or the cast throws ClassCastException.
		loadFrom((XmlTag) node);
	}
}
