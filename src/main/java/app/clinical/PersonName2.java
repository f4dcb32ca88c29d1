/*
 * Holds the parts of one person's name, stores them as attributes of a "Name" XML tag, and derives
 * several display forms from them. Every field starts as an empty string and readFields uses
 * getAttributeOrEmpty for each, so the formatting methods call string methods on the parts without
 * null checks. Several accessors such as getDisplayName and getName forward to those formatting
 * methods, and copyOf and fromPersonName build new instances part by part.
 */
package app.clinical;

import java.io.Serializable;

/**
 * The PersonName2 class holds the structure of a persons name into the basic parts.
 *
 */
public final class PersonName2 extends BaseRecord2 implements Serializable, NameFieldConstants
{
    // Fields
    private String title = "";
    private String firstName = "";
    private String middleNames = "";
    private String surname = "";
    private String nickName = "";
    private String formerSurname = "";

    // Constructors

    public PersonName2()
    {
        super();
        // A new name starts with an empty unique id rather than a generated one.
        setUniqueId("");
    }

    /**
     * Copies all six name parts into a new instance; the unique id is not copied and stays empty.
     */
    public static PersonName2 copyOf(PersonName2 original)
    {
        PersonName2 personName = new PersonName2();
        personName.setTitle(original.getTitle());
        personName.setFirstName(original.getFirstName());
        personName.setMiddleNames(original.getMiddleNames());
        personName.setSurname(original.getSurname());
        personName.setNickName(original.getNickName());
        personName.setFormerSurname(original.getFormerSurname());
        return personName;
    }

    // Instance methods

    public String getFirstName()
    {
        return firstName;
    }

    public void setFirstName(String firstName)
    {
        this.firstName = firstName;
    }

    public String getSurname()
    {
        return surname;
    }

    public void setSurname(String surname)
    {
        this.surname = surname;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getMiddleNames()
    {
        return middleNames;
    }

    public void setMiddleNames(String middleNames)
    {
        this.middleNames = middleNames;
    }

    public String getNickName()
    {
        return nickName;
    }

    public void setNickName(String nickName)
    {
        this.nickName = nickName;
    }

    public String getFormerSurname()
    {
        return formerSurname;
    }

    public void setFormerSurname(String formerSurname)
    {
        this.formerSurname = formerSurname;
    }

    @Override
    public void writeFields(XmlTag tag, boolean full)
    {
        tag.setAttribute("Title", title);
        tag.setAttribute("FirstName", firstName);
        tag.setAttribute("MiddleNames", middleNames);
        tag.setAttribute("Surname", surname);
        tag.setAttribute("NickName", nickName);
        tag.setAttribute("FormerSurname", formerSurname);
    }

    @Override
    public void readFields(XmlTag tag)
    {
        title = tag.getAttributeOrEmpty("Title");
        firstName = tag.getAttributeOrEmpty("FirstName");
        middleNames = tag.getAttributeOrEmpty("MiddleNames");
        surname = tag.getAttributeOrEmpty("Surname");
        nickName = tag.getAttributeOrEmpty("NickName");
        formerSurname = tag.getAttributeOrEmpty("FormerSurname");
    }

    public String getFullName()
    {
        // Trimming drops the joining space when a part is empty: firstName "" and surname "Smith"
        // give "Smith".
        return (firstName + " " + surname).trim();
    }

    public String getDisplayFirstOrSurname()
    {
        if (StringUtils.isEmpty(firstName))
        {
            return surname;
        }
        else
        {
            return firstName;
        }
    }

    /**
     * Builds the upper-cased surname, then ", first" and " middle" only when a first name exists,
     * then " (title)". Example: surname Smith, first Ann, middle Jo, title Dr gives "SMITH, Ann Jo
     * (Dr)"; with no first name the middle names are dropped as well, giving "SMITH (Dr)".
     */
    public String getSortableName()
    {
        String name = surname.toUpperCase();

        if (!StringUtils.isBlank(firstName))
        {
            name += ", " + firstName;

            if (!StringUtils.isBlank(middleNames))
            {
                name += " " + middleNames;
            }
        }

        if (!StringUtils.isBlank(title))
        {
            name += " (" + title + ")";
        }

        return name;
    }

    /**
     * Each part is split on the separator characters, and the first letter of each non-blank token
     * is taken in first, middle, surname order; the result is upper-cased at the end, so
     * lower-case names still give capital initials.
     */
    public String getInitials()
    {
        DataList firstNameNames = StringUtils.split(firstName, "- ");
        DataList middleNames = StringUtils.split(this.middleNames, "- ");
        DataList surnames = StringUtils.split(surname, "- ");

        // Merge all tokens
        DataList allNames = new DataList();
        allNames.addAll(firstNameNames);
        allNames.addAll(middleNames);
        allNames.addAll(surnames);

        String initials = "";

        int tokenCount = allNames.size();

        for (int i1 = 0; i1 < tokenCount; i1++)
        {
            String name = (String) allNames.get(i1);

            name = name.trim();

            if (!StringUtils.isBlank(name))
            {
                initials += name.substring(0, 1);
            }
        }

        return initials.toUpperCase();
    }

    public String getTitleAndName()
    {
        return StringUtils.join(" ", new String[]{title, firstName, surname});
    }

    public String getFullFormalName()
    {
        String name = StringUtils.join(" ", new String[]{title, firstName, middleNames, surname});

        // The nickname is appended in double quotes only when it is not blank, e.g. Dr Ann Jo
        // Smith "Annie".
        if (!StringUtils.isBlank(nickName))
        {
            name += " \"" + nickName + "\"";
        }

        return name;
    }

    public String getNameWithoutTitle()
    {
        return StringUtils.join(" ", new String[]{firstName, middleNames, surname});
    }

    /** The surname. */
    public String getLocationName()
    {
        return getSurname();
    }

    /** The first name. */
    public String getGivenName()
    {
        return getFirstName();
    }

    /** The name surname first, as PersonName.getDisplayName gives it: "SMITH, Ann (Dr)". */
    public String getDisplayName()
    {
        return getSortableName();
    }

    /** First name and surname. */
    public String getName()
    {
        return getFullName();
    }

    /** The first name, or the surname when there is no first name. */
    public String getShortName()
    {
        return getDisplayFirstOrSurname();
    }

    @Override
    public String getTagName()
    {
        return "Name";
    }

    @Override
    public BaseRecord2 newInstance()
    {
        return new PersonName2();
    }

    /**
     * The title is not checked, so a name with only a title counts as empty.
     */
    public boolean isEmpty()
    {
        return StringUtils.isBlank(firstName)
                && StringUtils.isBlank(middleNames)
                && StringUtils.isBlank(surname)
                && StringUtils.isBlank(nickName)
                && StringUtils.isBlank(formerSurname);
    }

    /**
     * A first name is required unless RegionChecks.isApxEnabled is true, and a surname is always
     * required. Title, first name and surname are then capped at 50 characters and middle names at
     * 72. Example: a 51-character surname makes the name invalid.
     */
    public boolean isValid()
    {
        if (! RegionChecks.isApxEnabled())
        {
            if (firstName.length() < 1)
            {
                return false;
            }
        }

        if (surname.length() < 1)
        {
            return false;
        }

        return title.length() <= 50 && firstName.length() <= 50 && middleNames.length() <= 72 && surname.length() <= 50;
    }

    /**
     * Only title, first, middle and surname are carried over; nickname and former surname stay
     * empty.
     */
    public static PersonName2 fromPersonName(PersonName personName)
    {
        return create(personName.getTitle(), personName.getFirstName(), personName.getMiddleNames(), personName.getSurname());
    }

    private static PersonName2 create(String title, String firstName, String middleNames, String surname)
    {
        PersonName2 result = new PersonName2();

        result.setTitle(title);
        result.setFirstName(firstName);
        result.setMiddleNames(middleNames);
        result.setSurname(surname);

        return result;
    }
}
