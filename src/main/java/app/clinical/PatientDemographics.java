/*
 * Holds a patient's demographics as plain fields with getters and setters. A few getters derive
 * values: the display name falls back to first and last name, the birth date is built from year,
 * month and day with an accuracy, and the contact number prefers the mobile. Sex is normalised to
 * "M" or "F" by parseSex.
 */
package app.clinical;

public class PatientDemographics {

	private String firstName = "";

	private String lastName = "";

	/** Falls back to first and last name when empty */
	private String displayName = "";

	/** Honorific, e.g. Mr */
	private String title = "";

	private int year = 0;
	
	private int month = 0;
	
	private int day = 0;

	private String landline = "";

	private String mobilePhone = "";
	
	/**
	 * Stays -1 until setAge is called; it is not worked out from the year, month and day.
	 */
	private int age = -1;

	private String sex = "";
	
	private String postcode = "";
	
	public String getFirstName() {

		return firstName;

	}

	public void setFirstName(String firstName) {

		this.firstName = firstName;

	}

	public String getLastName() {

		return lastName;

	}

	public void setLastName(String lastName) {

		this.lastName = lastName;

	}

	public String getDisplayName() {
		// When no display name is set, the name is built from the parts and trimmed. For example
		// "Ann" and "Lee" give "Ann Lee", and "Ann" with an empty last name gives "Ann".
		if (StringUtils.isEmpty(displayName)) {
			return (firstName + " " + lastName).trim();
		} else {
			return displayName;
		}
	}

	public void setDisplayName(String displayName) {

		this.displayName = displayName;

	}
	
	public String getTitle() {

		return title;

	}

	public void setTitle(String title) {
		
		this.title = title;

	}

	public void setYear(int year) {
		
		this.year = year;

	}

	public void setMonth(int month) {

		this.month = month;

	}
	
	public void setDay(int day) {

		this.day = day;

	}
	
	public void setAge(int age) {

		this.age = age;

	}
	
	public FuzzyDate getDate() {
		
		FuzzyDate date = null;
		// Month is checked before day, so a day set without a month is ignored. For example year
		// 1980, month 0 gives 1980-01-01 with accuracy 3, and 1980, 6, 0 gives 1980-06-01 with
		// accuracy 2.
		if (month == 0) {
			
			date = FuzzyDate.create(year, 1, 1);
			date.setAccuracy((byte) 3);

		}
		else if (day == 0) {

			date = FuzzyDate.create(year, month, 1);
			date.setAccuracy((byte) 2);

		}
		else {

			date = FuzzyDate.create(year, month, day);
			date.setAccuracy((byte) 1);

		}
		
		
		return date;
		
	}
	
	public String getLandline() {

		return landline;

	}
	
	public void setLandline(String landline) {
		
		this.landline = landline;

	}

	public String getMobilePhone() {

		return mobilePhone;

	}

	public void setMobilePhone(String mobilePhone) {
		
		this.mobilePhone = mobilePhone;
		
	}

	/** Mobile number if present, else landline */
	public String getContactNumber() {
		
		String chosenNumber;
		
		if (!StringUtils.isEmpty(this.mobilePhone)) {
			chosenNumber = this.mobilePhone;
		}
		else {
			// The landline may itself be empty, so the result can be "".
			chosenNumber = this.landline;
		}

		return chosenNumber;
		
		
	}
	
	public int getAge() {
		
		return age;
		
	}

	public void setPostcode(String postcode) {

		this.postcode = postcode;
		

	}

	public String getPostcode() {
		
		return postcode;
		
	}
	
	public void setSex(String sex) {

		this.sex = sex;
		

	}

	public void parseSex(String sex) {

		// Empty input leaves the stored sex as it was.
		if (StringUtils.isEmpty(sex)) {
			return;
		}
		
		if (StringUtils.sameText(sex, "M", false) || StringUtils.sameText(sex, "male", false)) {
			
			this.sex = "M";
			
		}
		else  if (StringUtils.sameText(sex, "F", false) || StringUtils.sameText(sex, "female", false)) {

			this.sex = "F";

		}
		else {
			// An unrecognised value is only logged, and the stored sex keeps its previous value.
			Log.info("Unexpected sex '" + sex + "'");
		}
		

	}

	public String getSex() {
		return sex;
	}
	
	
	
}
