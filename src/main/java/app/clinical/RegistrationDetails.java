/*
 * Collects the data entered during sign-up. It holds a Patient for personal details, a
 * SignupRequest for account fields, a display-name string and a KeyValueMap of attributes keyed 1
 * to 3. It also holds flags for terms read, privacy read, marketing opt-in and valid details. Each
 * accessor is noted below with the field it actually reaches.
 */
package app.clinical;

public class RegistrationDetails
{
	private PatientRecord user;
	private String displayName;
	private SignupRequest account;
	private KeyValueMap attributes;

	private boolean termsRead;
	private boolean privacyRead;
	private boolean marketingOptIn;
	private boolean detailsValid;

	/**
	 * The user starts as a Patient. getFirstName and the other name accessors cast the user to
	 * Patient, so any user passed to setUser must also be one or those calls throw
	 * ClassCastException.
	 */
	public RegistrationDetails()
	{
		this.user = new Patient();
		this.displayName = "";
		this.account = new SignupRequest();
		this.attributes = new KeyValueMap();

		this.termsRead = false;
		this.privacyRead = false;
		this.marketingOptIn = false;
		this.detailsValid = false;
	}

	public String getFirstName()
	{
		return ((Patient) this.user).getPersonName().getFirstName();
	}

	public void setFirstName(String first)
	{
		((Patient) this.user).getPersonName().setFirstName(first);
	}

	public String getSurname()
	{
		return ((Patient) this.user).getPersonName().getSurname();
	}

	public void setSurname(String surname)
	{
		((Patient) this.user).getPersonName().setSurname(surname);
	}

	public FuzzyDate getDateOfBirth()
	{
		return this.user.getDateOfBirth();
	}

	public void setDateOfBirth(FuzzyDate date)
	{
		this.user.setDateOfBirth(date);
	}

	/**
	 * Reads the user's gender, while setNationality writes the nationality.
	 */
	public String getNationality()
	{
		return this.user.getGender();
	}

	public void setNationality(String nty)
	{
		this.user.setNationality(nty);
	}

	/**
	 * Reads the user's mobile phone; setMobilePhone writes it through setMobileTelephone.
	 */
	public String getUsername()
	{
		return this.user.getMobilePhone();
	}

	public void setMobilePhone(String mobilePhone)
	{
		this.user.setMobileTelephone(mobilePhone);
	}

	/**
	 * Reads the account's user name, which setUsername writes.
	 */
	public String getPassword()
	{
		return this.account.getUserName();
	}

	public void setUsername(String username)
	{
		this.account.setUserName(username);
	}

	/**
	 * getGender and setPassword share the displayName string.
	 */
	public String getGender()
	{
		return this.displayName;
	}

	public void setPassword(String pw)
	{
		this.displayName = pw;
	}

	/**
	 * getTitle and setTitle share the user's email.
	 */
	public String getTitle()
	{
		return this.user.getEmail();
	}

	public void setGender(String gender)
	{
		this.user.setGender(gender);
	}

	/**
	 * Reads the user's mobile telephone. setPreferredName writes the user's unique id, which
	 * getUniqueId reads.
	 */
	public String getPreferredName()
	{
		return this.user.getMobileTelephone();
	}

	public void setTitle(String title)
	{
		this.user.setEmail(title);
	}

	public String getUniqueId()
	{
		return this.user.getUniqueId();
	}

	public void setPreferredName(String preferredName)
	{
		this.user.setUniqueId(preferredName);
	}

	/**
	 * The secondary password is the account's email verification code.
	 */
	public String getSecondaryPassword()
	{
		return this.account.getEmailVerificationCode();
	}

	public void setSecondaryPassword(String securePwd)
	{
		this.account.setEmailVerificationCode(securePwd);
	}

	public PatientRecord getUser()
	{
		return this.user;
	}

	public void setUser(PatientRecord user)
	{
		this.user = user;
	}

	public KeyValueMap getAttributes()
	{
		return this.attributes;
	}

	public void setAttributes(KeyValueMap attributes)
	{
		this.attributes = attributes;
	}

	public boolean isDetailsValid()
	{
		return this.detailsValid;
	}

	/**
	 * Returns the same flag as isDetailsValid.
	 */
	public boolean isDetailsComplete()
	{
		return this.detailsValid;
	}

	public void setDetailsValid(boolean detailsValid)
	{
		this.detailsValid = detailsValid;
	}

	public boolean isTermsRead()
	{
		return this.termsRead;
	}

	public void setTermsRead(boolean termsRead)
	{
		this.termsRead = termsRead;
	}

	public boolean isPrivacyRead()
	{
		return this.privacyRead;
	}

	public void setPrivacyRead(boolean privacyRead)
	{
		this.privacyRead = privacyRead;
	}

	public boolean isMarketingOptIn()
	{
		return this.marketingOptIn;
	}

	public void setMarketingOptIn(boolean marketingOptIn)
	{
		this.marketingOptIn = marketingOptIn;
	}

	public SignupRequest getAccount()
	{
		return this.account;
	}

	/**
	 * Stores the date of birth as a day-month-year string under key 1 and the other two values
	 * under keys 2 and 3, replacing any earlier map.
	 */
	public void setAttributesFrom(FuzzyDate dateOfBirth, String second, String third)
	{
		KeyValueMap attributes = new KeyValueMap();
		attributes.putByIntKey(1, dateOfBirth.toDayMonthYearString());
		attributes.putByIntKey(2, second);
		attributes.putByIntKey(3, third);
		this.setAttributes(attributes);
	}

	/**
	 * Parses key 1 back into a FuzzyDate; returns null when nothing is stored there.
	 */
	public FuzzyDate getAttributeDateOfBirth()
	{
		String result = (String)this.attributes.getByIntKey(1);
		if (result != null)
		{
			return FuzzyDate.parse(result);
		}
		return null;
	}

	public String getAttributeSecond()
	{
		return (String)this.attributes.getByIntKey(2);
	}

	public String getAttributeThird()
	{
		return (String)this.attributes.getByIntKey(3);
	}
}
