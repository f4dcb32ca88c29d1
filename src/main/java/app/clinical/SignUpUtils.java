/*
 * Static helpers for patient sign-up and agreements. signUp sends a RegistrationDetails to the
 * server and returns the reply, or shows a message and returns null. The validate methods check
 * form fields and show errors on them; most run every check before combining results, so each
 * field shows its own error. The URL methods build agreement page addresses from the environment
 * host and the normalised region code. acceptAgreements runs SaveAgreementsTask in the background,
 * paired with AgreementSaveCallback, which on success calls confirmAgreements and the success
 * action.
 */
package app.clinical;

public final class SignUpUtils implements ClinicalConstants
{
	/**
	 * Attribute keys. validateSignUpAttributes and validateUserAttributes write the same literals.
	 */
	public static final String FIRST_NAME_KEY = "FirstName";
	public static final String SURNAME_KEY = "Surname";
	public static final String USERNAME_KEY = "Username";
	public static final String DATE_OF_BIRTH_KEY = "DateOfBirth";

	/**
	 * These path constants repeat the literals used inline by the URL methods below.
	 */
	private static final String AI_HEALTH_PATH = "/Clinical/AiHealth/";
	private static final String TERMS_OF_USE_PATH = "/TermsOfUse.html";
	private static final String PRIVACY_POLICY_PATH = "/PrivacyPolicy.html";

	private static final String BRIGID_PATH = "/Clinical/Brigid/";

	/**
	 * userName comes from getPassword, which returns the account user name. pw comes from
	 * getGender, which returns the display-name string set by setPassword. title and preferredName
	 * come from getTitle and getPreferredName.
	 */
	public static PatientSignUpReply signUp(RegistrationDetails details)
	{
		String uniqueId = details.getUniqueId();
		String preferredName = details.getPreferredName();
		String title = details.getTitle();
		String userName = details.getPassword();
		String pw = details.getGender();
		String secondaryPwd = details.getSecondaryPassword();

		KeyValueMap attributes = details.getAttributes();

		PatientRecord user = details.getUser();
		// With a unique id, a record rebuilt by PatientRecord.fromUniqueId replaces the details'
		// user and receives title and preferredName.
		if (!StringUtils.isEmpty(uniqueId))
		{
			user = PatientRecord.fromUniqueId(uniqueId);
			user.setGender(title);
			user.setEmail(preferredName);
		}
		// The request carries both the hash and the plain pw, plus the device OS, platform and
		// secondary password.
		String hash = CryptoUtil.hashPassword(pw.toCharArray());
		SignupRequest request = new SignupRequest(userName, hash, pw, Session2.getDeviceOs(), Session2.getPlatform(), secondaryPwd);
		ServerCallResult result = ApiRequests.sendRequest(new PatientSignUpRequest((Patient) user, request, attributes));
		// Status 1 means offline, 0 means success
		if (result.getStatus() == 1)
		{
			Messages.showMessage("You cannot sign up without an internet connection");
			return null;
		}
		if (result.getStatus() != 0)
		{
			Messages.showMessage("There was an error signing up");
			return null;
		}
		return (PatientSignUpReply)result.getPayload();
	}

	/**
	 * All three validations run before the results are combined, so every group shows its errors
	 * at once. Returns true only when all of them pass.
	 */
	public static boolean validateCredentials(
		ValidatedField userNameInput, ValidatedField pwInput, ValidatedField pwConfirmInput,
		ValidatedField emailInput, ValidatedField mobilePhoneInput)
	{
		String usernameError = AccountValidator.validateUsername((String)userNameInput.getValue());
		userNameInput.showError(usernameError);
		String pwError = validatePasswords(pwInput, pwConfirmInput);
		boolean contactDetailsValid = validateContactDetails(emailInput, mobilePhoneInput);
		return (usernameError == null) && (pwError == null) && (contactDetailsValid);
	}

	public static boolean validateContactDetails(ValidatedField emailInput, ValidatedField mobilePhoneInput)
	{
		boolean ok = true;
		// A field is required only when it is the single enabled contact channel. With both or
		// neither channel enabled, the later check demands at least one value.
		boolean emailRequired = (RegionChecks.isEmailContactEnabled()) && (!RegionChecks.isMobileContactEnabled());
		boolean mobilePhoneRequired = (!RegionChecks.isEmailContactEnabled()) && (RegionChecks.isMobileContactEnabled());
		String email = (String)emailInput.getValue();
		String mobilePhone = (String)mobilePhoneInput.getValue();
		boolean hasEmail = !StringUtils.isBlank(email, true);
		boolean hasMobilePhone = !StringUtils.isBlank(mobilePhone, true);
		if ((emailRequired) && (!hasEmail))
		{
			emailInput.setValueFromText("You must enter an email address");
			ok = false;
		}
		if ((mobilePhoneRequired) && (!hasMobilePhone))
		{
			mobilePhoneInput.setValueFromText("You must enter a mobile telephone number");
			ok = false;
		}
		// Runs only if nothing has failed yet. For example, with both channels enabled and both
		// fields blank, each field gets an error and the method returns false.
		if ((ok) && (!hasEmail) && (!hasMobilePhone))
		{
			emailInput.showError(
				TranslationCalls.translate("You must enter an email address or a mobile telephone number"));
			mobilePhoneInput.showError(
				TranslationCalls.translate("You must enter a mobile telephone number or an email address"));
			ok = false;
		}
		// Present values are format-checked whether or not they were required.
		if ((hasEmail) && (!AccountActions.validateEmailField(emailInput, false)))
		{
			ok = false;
		}
		if ((hasMobilePhone) && (!validatePhoneNumber(mobilePhoneInput)))
		{
			ok = false;
		}
		return ok;
	}

	public static boolean validatePhoneNumber(ValidatedField phoneNumberInput)
	{
		String telephone = (String)phoneNumberInput.getValue();
		// A blank number passes here; validateContactDetails decides whether one is needed.
		if (StringUtils.isBlank(telephone, false))
		{
			return true;
		}
		if (!StringUtils.isNumeric(telephone))
		{
			phoneNumberInput.showError(TranslationCalls.translate("Invalid phone number"));
			return false;
		}
		// After the numeric check only the length matters: 100 characters pass and 101 fail.
		if (telephone.length() > 100)
		{
			phoneNumberInput.showError(
				TranslationCalls.translateWithArgs("Cannot be longer than {0} digits", new Object[] { Integer.valueOf(100) }));
			return false;
		}
		return true;
	}

	/**
	 * Returns the first error, or null. The confirmation is compared only when the password itself
	 * passes, and the comparison is exact and case-sensitive.
	 */
	public static String validatePasswords(ValidatedField pwInput, ValidatedField pwConfirmInput)
	{
		String password = (String)pwInput.getValue();
		String pwError = AccountValidator.validatePassword(password,
			Session2.getBoolean(ConfigKey.USE_PASSWORD_DENY_LIST));
		pwInput.showError(pwError);
		String confirm = (String)pwConfirmInput.getValue();
		if ((pwError == null) && (!password.equals(confirm)))
		{
			pwError = TranslationCalls.translate("The two passwords must match.");
			pwConfirmInput.showError(pwError);
		}
		return pwError;
	}

	public static boolean validatePersonalDetails(
		ValidatedField firstNameInput, ValidatedField surnameInput,
		ValidatedField dateOfBirthInput, ValidatedField genderInput,
		ValidatedField genderOtherInput, ValidatedField citizenIdInput,
		boolean usePassport)
	{
		boolean ok = true;

		String firstName = (String)firstNameInput.getValue();
		boolean apxEnabled = RegionChecks.isApxEnabled();
		// With APX enabled, the first name may be blank and the surname message asks only for a
		// name.
		if ((StringUtils.isBlank(firstName, true)) && (!apxEnabled))
		{
			firstNameInput.showError(TranslationCalls.translate("You must enter a first name"));
			ok = false;
		}
		String surname = (String)surnameInput.getValue();
		if (StringUtils.isBlank(surname, true))
		{
			if (apxEnabled)
			{
				surnameInput.showError(TranslationCalls.translate("You must enter a name"));
			}
			else
			{
				surnameInput.showError(TranslationCalls.translate("You must enter a surname"));
			}
			ok = false;
		}
		// Names longer than 35 characters fail, e.g. one of 36.
		if (firstName.length() > 35)
		{
			firstNameInput.showError(TranslationCalls.translateWithInt("First name cannot be longer than {0} characters.", 35));
			ok = false;
		}
		if (surname.length() > 35)
		{
			surnameInput.showError(TranslationCalls.translateWithInt("Surname cannot be longer than {0} characters.", 35));
			ok = false;
		}
		FuzzyDate dob = (FuzzyDate)dateOfBirthInput.getValue();
		if (FuzzyDate.isUnset(dob))
		{
			dateOfBirthInput.showError(TranslationCalls.translate("You must enter a date of birth"));
			ok = false;
		}
		// An empty gender fails, and gender "U" also needs a non-blank custom gender.
		String gender = (String)genderInput.getValue();
		String customGender = (String)genderOtherInput.getValue();
		if (StringUtils.isEmpty(gender))
		{
			genderInput.showError(TranslationCalls.translate("You must select a gender"));
			ok = false;
		}
		else if ((gender.equals("U")) && (StringUtils.isBlank(customGender, true)))
		{
			genderOtherInput.showError(TranslationCalls.translate("You must enter a custom gender"));
			ok = false;
		}
		String citizenId = (String)citizenIdInput.getValue();

		// An empty citizen id is not validated, and an empty error string means the id is valid.
		String error = "";
		if (!StringUtils.isEmpty(citizenId))
		{
			error = validateIdentifier(citizenId, dob, usePassport);
		}
		if (!StringUtils.isEmpty(error))
		{
			citizenIdInput.showError(error);
			ok = false;
		}
		return ok;
	}

	/**
	 * Passport numbers are checked only in zone H, against the legacy id format; in other zones
	 * any passport number passes. Non-passport ids go to validateNationalIdentifier. Returns an
	 * empty string when the id is valid.
	 */
	public static String validateIdentifier(String citizenId, FuzzyDate dob, boolean usePassport)
	{
		if (usePassport)
		{
			if ((RegionChecks.isZoneH()) && (!CitizenIdValidator.isLegacyIdFormat(citizenId)))
			{
				return TranslationCalls.translate("You must enter a valid Passport Number");
			}
		}
		else {
			return validateNationalIdentifier(citizenId, dob);
		}
		return "";
	}

	/**
	 * Chooses a rule by environment in this order: China, then Qatar, then Malaysia. After those,
	 * patient-id countries use stubValue, Jamaica and the Philippines accept anything, Vietnam
	 * checks the digit count, and all others require the old id format. An empty string means the
	 * id is valid.
	 */
	public static String validateNationalIdentifier(String citizenId, FuzzyDate dob)
	{
		if (Session2.isChinaEnvironment()) {
			return CitizenIdValidator.getIdValidationError(CitizenIdValidator.checkIdLength(citizenId));
		}
		if (Session2.isQatarEnvironment())
		{
			// A valid Qatar id falls through to the final empty result.
			if (!CitizenIdValidator.isLength11Valid(citizenId))
			{
				return TranslationCalls.translate("You must enter a valid Citizen ID Number");
			}
		}
		else
		{
			if (Session2.isMalaysiaEnvironment())
			{
				return CitizenIdValidator.getMyKadValidationError(citizenId, dob, "U");
			}
			return RegionChecks.isPatientIdCountry() ? CitizenIdValidator.stubValue(citizenId)
				: Session2.isJamaicaEnvironment() ? ""
				: Session2.isPhilippinesEnvironment() ? ""
				: Session2.isVietnamEnvironment() ?
				CitizenIdValidator.validateDigitCount(citizenId)
				: !CitizenIdValidator.isOldIdFormat(citizenId) ? TranslationCalls.translate("You must enter a valid NHS Number")
				: "";
		}
		return "";
	}

	/**
	 * Builds the attribute map from the details, with Username read through getPassword, and
	 * passes it to MemorableInfoValidator together with the three fields.
	 */
	public static boolean validateSignUpAttributes(
		ValidatedField dateOfBirthInput, ValidatedField customGenderInput,
		ValidatedField surnameOfFatherInput, RegistrationDetails details)
	{
		KeyValueMap attributes = new KeyValueMap();
		attributes.put("DateOfBirth", details.getDateOfBirth());
		attributes.put("FirstName", details.getFirstName());
		attributes.put("Surname", details.getSurname());
		attributes.put("Username", details.getPassword());
		return MemorableInfoValidator.validateMemorableInfo(dateOfBirthInput, customGenderInput, surnameOfFatherInput, attributes);
	}

	public static boolean validateUserAttributes(
		ValidatedField dateOfBirthInput, ValidatedField customGenderInput,
		ValidatedField surnameOfFatherInput, PatientRecord user, String userName)
	{
		// The user must be a Patient for this cast to succeed.
		PersonName patientName = ((Patient) user).getPersonName();
		KeyValueMap attributes = new KeyValueMap();
		attributes.put("DateOfBirth", user.getDateOfBirth());
		attributes.put("FirstName", patientName.getFirstName());
		// The Surname entry is taken from the person name's getLocationName.
		attributes.put("Surname", patientName.getLocationName());
		attributes.put("Username", userName);
		return MemorableInfoValidator.validateMemorableInfo(dateOfBirthInput, customGenderInput, surnameOfFatherInput, attributes);
	}

	/**
	 * Returns null when offline or on a server error, after showing a message, so callers must
	 * handle null.
	 */
	public static DataList loadRecords()
	{
		ServerCallResult searchResult = ApiRequests.sendQueryRequest(new PatientSearchRequest());

		int code = searchResult.getStatus();
		// Status 1 means offline, 0 means success
		if (code == 1)
		{
			Messages.showMessage("You are offline, only showing local records.");
			return null;
		}
		if (code != 0)
		{
			Messages.showMessage("There was an error retrieving records, try again later.");
			return null;
		}
		SearchPatientReplyHandler patientSearch = (SearchPatientReplyHandler)searchResult.getPayload();

		return patientSearch.getPatients();
	}

	/**
	 * Maps an account creation status to SignupRequest's message for that status.
	 */
	public static String getAccountLabel(int accountCreationStatus)
	{
		return SignupRequest.getErrorMessage(accountCreationStatus);
	}

	/**
	 * Uses &= rather than &&, so all three fields are always checked. For example, with only the
	 * terms field unticked the result is false and only that field gets a message.
	 */
	public static boolean validateAgreements(ValidatedField termsOfUseField, ValidatedField privacyPolicyField, ValidatedField agreementField)
	{
		boolean valid = true;
		valid &= validateAgreement(termsOfUseField, "You must read the Terms of Use");
		valid &= validateAgreement(privacyPolicyField, "You must read the Privacy Policy");
		valid &= validateAgreement(agreementField, "You must agree to the Terms of Use and Privacy Policy");
		return valid;
	}

	/**
	 * Passes null to showError when the field is true.
	 */
	private static boolean validateAgreement(ValidatedField field, String msg)
	{
		boolean valid = field.isTrue();
		String error = null;
		if (!valid)
		{
			error = TranslationCalls.translate(msg);
		}
		field.showError(error);
		return valid;
	}

	public static String getTermsOfUseUrl()
	{
		return getBrigidBaseUrl() + "/TermsOfUse.html";
	}

	public static String getPrivacyPolicyUrl()
	{
		return getBrigidBaseUrl() + "/PrivacyPolicy.html";
	}

	/**
	 * Host plus "/Clinical/Brigid/" plus the normalised agreement region code. The terms and
	 * privacy URLs append "/TermsOfUse.html" or "/PrivacyPolicy.html" to this base.
	 */
	public static String getBrigidBaseUrl()
	{
		String code = StringUtils.normaliseCode(Session2.getAgreementRegionCode());
		return Session2.getEnvironmentHost() + "/Clinical/Brigid/" + code;
	}

	public static String getAiHealthTermsOfUseUrl()
	{
		return Session2.getEnvironmentHost() + getAiHealthBasePath() + "/TermsOfUse.html";
	}

	public static String getAiHealthPrivacyPolicyUrl()
	{
		return Session2.getEnvironmentHost() + getAiHealthBasePath() + "/PrivacyPolicy.html";
	}

	/**
	 * The AiHealth pages use the same pattern under "/Clinical/AiHealth/", with the host added by
	 * the callers.
	 */
	private static String getAiHealthBasePath()
	{
		String code = StringUtils.normaliseCode(Session2.getAgreementRegionCode());
		return "/Clinical/AiHealth/" + code;
	}

	/**
	 * A null patient counts as not having accepted.
	 */
	public static boolean hasAcceptedAgreements(PatientRecord patient)
	{
		if (patient == null)
		{
			return false;
		}
		return patient.isAgreementsAccepted();
	}

	/**
	 * Returns at once. The save runs in the background, and the callback either shows an error or
	 * confirms the agreements and runs onSuccess.
	 */
	public static void acceptAgreements(PatientRecord patient, Runnable onSuccess)
	{
		BackgroundTasks.runInBackground(new SaveAgreementsTask(patient), new AgreementSaveCallback(patient, onSuccess), "Save all agreements");
	}

	/**
	 * Marks the agreements confirmed, then drops the patient from PatientCache.
	 */
	public static void confirmAgreements(PatientRecord patient)
	{
		patient.setAgreementsConfirmed();
		PatientCache.discardPatient((Patient) patient);
	}

	/**
	 * Only the China and Malaysia environments are handled; other environments log a message and
	 * return null.
	 */
	public static FuzzyDate getDateOfBirthFromCitizenId(String citizenId)
	{
		if (Session2.isChinaEnvironment())
		{
			return CitizenIdValidator.parseBirthDate(citizenId);
		}
		if (Session2.isMalaysiaEnvironment())
		{
			return CitizenIdValidator.parseOldBirthDate(citizenId);
		}
		Log.debug("Invalid environment for generating date of birth from CitizenId");
		return null;
	}
}
