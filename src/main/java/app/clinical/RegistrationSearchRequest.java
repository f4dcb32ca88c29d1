/*
 * Holds the criteria for a patient registration search, set through setters after the no-argument
 * constructor, and turns them into a RegistrationSearch message. Blank text fields and a null date
 * of birth are left out, while hospital number type and telephone are written on every build.
 * Replies go to a RegistrationSearchReply.
 */
package app.clinical;

public final class RegistrationSearchRequest extends QueueMessage
{
    public final static String requestName = "RegistrationSearch";

    private String firstName = null;
    private String surname = null;
    private FuzzyDate dob = null;
    private String gender = null;
    private String nhsNumber = null;
    private boolean includeTestPatients = false;
    /**
     * Defaults to -2 and is sent as -2 unless a setter changes it.
     */
    private long hospitalNumberType = -2;
    /**
     * Empty by default, and unlike the name fields it is written with setAttribute rather than
     * setAttributeIfNotBlank.
     */
    private String telephone = "";

    public RegistrationSearchRequest()
    {
    }

    @Override public ReplyHandler createReplyHandler()
    {
        return new RegistrationSearchReply();
    }

    @Override public boolean isSilent()
    {
        return false;
    }

    @Override public XmlTag buildDocument()
    {
        XmlTag document = new XmlTag(requestName);

        document.setAttributeIfNotBlank("FirstName", firstName);

        document.setAttributeIfNotBlank("Surname", surname);

        document.setDateTimeIfNotNull("Dob", dob);

        // Only in a development environment, the written Dob is checked to start with a four-digit
        // year, a month and a day followed by "T". For example, "1980-05-12T00:00:00" passes. A
        // mismatch is only logged and the message is still built. When no Dob was written, the
        // minimum date's string is checked instead.
        if (Session2.isDevEnvironment())
        {
            String dobStr = document.getAttributeOr("Dob", FuzzyDate.minValue().toString());
            if (!dobStr.matches("[0-9][0-9][0-9][0-9]-[0-9][0-9]-[0-9][0-9]T.*"))
            {
                Log.debug("Couldn't parse the DOB in CCYY-MM-DD format. Dob was " + dob + ", dobStr was " + dobStr);
            }
        }

        document.setAttributeIfNotBlank("Gender", gender);

        document.setAttributeIfNotBlank("NhsNumber", nhsNumber);

        // IncludeTestPatients appears only when it is true.
        document.setYesIfTrue("IncludeTestPatients", includeTestPatients);

        document.setLongAttribute("HospitalNumberType", hospitalNumberType);

        document.setAttribute("Telephone", telephone);
        return document;
    }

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

    public FuzzyDate getDob()
    {
        return dob;
    }

    public void setDob(FuzzyDate dob)
    {
        this.dob = dob;
    }

    public String getGender()
    {
        return gender;
    }

    public void setGender(String gender)
    {
        this.gender = gender;
    }

    public String getNhsNumber()
    {
        return nhsNumber;
    }

    public void setNhsNumber(String nhsNumber)
    {
        this.nhsNumber = nhsNumber;
    }

    public boolean isIncludeTestPatients()
    {
        return includeTestPatients;
    }

    public void setIncludeTestPatients(boolean includeTestPatients)
    {
        this.includeTestPatients = includeTestPatients;
    }

    public long getHospitalNumberType()
    {
        return hospitalNumberType;
    }

    public void setHospitalNumberType(long hospitalNumberType)
    {
        this.hospitalNumberType = hospitalNumberType;
    }

    public String getTelephone()
    {
        return telephone;
    }

    public void setTelephone(String telephone)
    {
        this.telephone = telephone;
    }
}
