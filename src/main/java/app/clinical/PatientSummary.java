/*
 * Plain holder of a patient's short details on top of PersonName's name fields; each setter stores
 * the value as given and each getter returns it, with no checks or conversion.
 */
package app.clinical;

/**
 * The short form of a patient: name, birth date, gender, NHS number, id and image.
 */
public class PatientSummary extends PersonName
{
	/**
	 * Null until set, unlike the string fields, which start empty.
	 */
	private FuzzyDate dateOfBirth = null;
	private String gender = "";
	private String nhsNumber = "";
	private String uniqueId = "";
	private String imageFileId = "";

	/**
	 * Forename is another name for PersonName's first name: both accessors read and write that
	 * same value.
	 */
	public String getForename()
	{
		return getFirstName();
	}

	public void setForename(String forename)
	{
		setFirstName(forename);
	}

	public FuzzyDate getDateOfBirth()
	{
		return dateOfBirth;
	}

	public void setDateOfBirth(FuzzyDate dateOfBirth)
	{
		this.dateOfBirth = dateOfBirth;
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

	public String getUniqueId()
	{
		return uniqueId;
	}

	public void setUniqueId(String uniqueId)
	{
		this.uniqueId = uniqueId;
	}

	public String getImageFileId()
	{
		return imageFileId;
	}

	public void setImageFileId(String imageFileId)
	{
		this.imageFileId = imageFileId;
	}
}
