package app.clinical;

import java.util.Collection;

public class PatientSearchRequest extends QueueMessage
{
/**
 * These tag and attribute names make up the search message that buildDocument writes.
 */
public static final String SEARCH_PATIENT_NAME = "SearchPatient";

public static final String FIRST_NAME_START_KEY = "FirstNameStart";

public static final String SURNAME_START_KEY = "SurnameStart";

public static final String DATE_OF_BIRTH_KEY = "DateOfBirth";

public static final String NHS_NUMBER_KEY = "NhsNumber";

public static final String HOSPITAL_NUMBER_KEY = "HospitalNumber";

public static final String SEARCH_ALL_HOSPITAL_NUMBERS_KEY = "SearchAllHospitalNumbers";

private String firstNameStart = null;

private String surnameStart = null;

private FuzzyDate dateOfBirth = null;

private String nhsNumber = null;

private String hospitalNumber = null;

private boolean searchAllHospitalNumbers = false;

/**
 * Create a new search request.
 *
 * @param searchString
 *            The search criteria.
 * @param phase2Enabled
 *            True if Phase 2 enabled. Needed to determine if we can make hospital number searches.
 * @return A suitable request, or null if the user didn't enter enough search criteria to make a search possible.
 */
public static PatientSearchRequest parse(String searchString, boolean phase2Enabled)
{
	// When the config key is set, parseNewWay handles the whole call. In the older flow below, an
	// ID blocks the date and name checks, and a date blocks name parsing.
	if (ClientProperties.getBoolean(ConfigKey.SEARCH_PATIENT_NEW_WAY))
	{
		return parseNewWay(searchString, phase2Enabled);
	}
	String firstNameStart = null;
	String surnameStart = null;
	String nhsNumber = null;
	FuzzyDate dateOfBirth = null;
	PatientSearchRequest searchRequest = null;
	// Blank or null input gives null, the same result as too few criteria.
	if (StringUtils.isBlank(searchString))
	{
		return searchRequest;
	}
	// Old-format IDs count as NHS numbers in any mode. Fully valid IDs count only offline.
	if (CitizenIdValidator.isOldIdFormat(searchString))
	{
		nhsNumber = searchString;
	}
	else if (RegionChecks.isOfflineMode() && CitizenIdValidator.isFullyValid(searchString))
	{
		nhsNumber = searchString;
	}
	else
	{
		dateOfBirth = FuzzyDate.parse(searchString);
		if (dateOfBirth != null)
		{
			// A date is kept only if it is not before offsetFromToday(-150, 1) and not after
			// today. Otherwise the text is tried as a name instead.
			FuzzyDate minimumDate = FuzzyDate.offsetFromToday(-150, 1);
			FuzzyDate currentDate = FuzzyDate.now();
			/*
			 * sometimes a "date of birth" turns out to be a name
			 */
			if (dateOfBirth.isBefore(minimumDate) || dateOfBirth.isAfter(currentDate))
			{
				dateOfBirth = null;
			}
		}
		if (dateOfBirth == null)
		{
			DataList nameList = StringUtils.split(searchString, " ");
			// With APX the whole input, re-joined with single spaces, becomes the surname, so one
			// word is enough.
			if (RegionChecks.isApxEnabled())
			{
				surnameStart = DataList.join((Collection) nameList, " ").trim();
			}
			else if (nameList.size() > 1)
			{
				// The first token is the first name and the text after it and one separator is the
				// surname. For example, "Ann Lee Ward" gives "Ann" and "Lee Ward". A single word
				// gives no name.
				firstNameStart = (String) nameList.getFirst();
				surnameStart = searchString.substring(firstNameStart.length() + 1);
			}
		}
	}
	/*
	 * Names have to have a surname, or if not using APX, both names.
	 */
	boolean nameSearchValid = (!StringUtils.isEmpty(surnameStart) && (!StringUtils.isEmpty(firstNameStart) || RegionChecks.isApxEnabled()));
	// Any one of date, NHS number or a valid name is enough; otherwise the result is null.
	if (dateOfBirth != null || !StringUtils.isEmpty(nhsNumber) || nameSearchValid)
	{
		searchRequest = new PatientSearchRequest();
		searchRequest.setDateOfBirth(dateOfBirth);
		searchRequest.setNhsNumber(nhsNumber);
		searchRequest.setFirstNameStart(firstNameStart);
		searchRequest.setSurnameStart(surnameStart);
	}
	return searchRequest;
}

/**
 * Create a new search request using the new way of searching.
 *
 * @param searchString
 *            The search criteria.
 * @param phase2Enabled
 *            True if Phase 2 enabled. Needed to determine if we can make hospital number searches.
 * @return A suitable request, or null if the user didn't enter enough search criteria to make a search possible.
 */
public static PatientSearchRequest parseNewWay(String searchString, boolean phase2Enabled)
{
	String firstNameStart = null;
	String surnameStart = null;
	String nhsNumber = null;
	FuzzyDate dateOfBirth = null;
	PatientSearchRequest searchRequest = null;
	String hospitalNumber = null;
	boolean searchAllHospitalNumbers = false;
	if (StringUtils.isBlank(searchString))
	{
		return searchRequest;
	}
	/*
	 * Check the format of the NHS number
	 */
	if (RegionChecks.isValidId(searchString))
	{
		// Unlike parse, a valid ID does not skip the date and hospital number checks, so several
		// criteria can be set together.
		nhsNumber = searchString;
	}
	/*
	 * Check if we have entered a date of birth
	 */
	dateOfBirth = FuzzyDate.parse(searchString);
	if (dateOfBirth != null)
	{
		// Same date window as parse: from offsetFromToday(-150, 1) up to today.
		FuzzyDate minimumDate = FuzzyDate.offsetFromToday(-150, 1);
		FuzzyDate currentDate = FuzzyDate.now();
		/*
		 * sometimes a "date of birth" turns out to be a name
		 */
		if (dateOfBirth.isBefore(minimumDate) || dateOfBirth.isAfter(currentDate))
		{
			dateOfBirth = null;
		}
	}
	// With phase 2, any single alphanumeric word is also sent as a hospital number and searched
	// across all hospital numbers.
	if (phase2Enabled && isSingleToken(searchString))
	{
		hospitalNumber = searchString;
		searchAllHospitalNumbers = true;
	}
	// Names are parsed only when nothing else matched. So with phase 2 on, a single alphanumeric
	// word never becomes a surname.
	if (nhsNumber == null && dateOfBirth == null && hospitalNumber == null)
	{
		DataList nameList = StringUtils.split(searchString, " ");
		if (RegionChecks.isApxEnabled())
		{
			/*
			 * Search APX using the entered string, that might be a name, code, externalID whatever.
			 */
			surnameStart = DataList.join((Collection) nameList, " ").trim();
		}
		else if (nameList.size() > 1)
		{
			firstNameStart = (String) nameList.getFirst();
			surnameStart = searchString.substring(firstNameStart.length() + 1);
		}
	}
	/*
	 * Names have to have a surname, or if not using APX, both names.
	 */
	boolean nameSearchValid = (!StringUtils.isEmpty(surnameStart) && (!StringUtils.isEmpty(firstNameStart) || RegionChecks.isApxEnabled()));
	// Here a hospital number on its own is enough to build a request.
	if (dateOfBirth != null || !StringUtils.isEmpty(nhsNumber) || nameSearchValid
			|| !StringUtils.isBlank(hospitalNumber))
	{
		searchRequest = new PatientSearchRequest();
		searchRequest.setDateOfBirth(dateOfBirth);
		searchRequest.setNhsNumber(nhsNumber);
		searchRequest.setFirstNameStart(firstNameStart);
		searchRequest.setSurnameStart(surnameStart);
		searchRequest.setHospitalNumber(hospitalNumber);
		searchRequest.setSearchAllHospitalNumbers(searchAllHospitalNumbers);
	}
	return searchRequest;
}

/**
 * True if the supplied string is a single token.
 */
private static boolean isSingleToken(String value)
{
	// True only for exactly one space-separated token that is also wholly alphanumeric. "AB12"
	// passes and "AB 12" fails.
	DataList tokenList = StringUtils.split(value, " ");
	if (tokenList.size() != 1)
	{
		return false;
	}
	return StringUtils.isAlphanumeric(value);
}

/**
 * Create a search request. If the search string doesn't contain sufficient search criteria, warns the user.
 *
 * @param searchString
 *            The string provided by the user.
 * @param patientHospitalNumberEnabled
 *            True if hospital number searches may be made.
 * @return The request, or null if there is not enough search criteria to make a search request.
 */
public static PatientSearchRequest parseOrWarn(String searchString, boolean patientHospitalNumberEnabled)
{
	// With no connection the user is warned and null returned before any parsing.
	if (!ApiRequests.canSendMessages())
	{
		Messages.showWarning("Only local records are showing because there is no network connection available.");
		return null;
	}
	// The hospital number flag is passed through as phase2Enabled.
	PatientSearchRequest searchRequest = parse(searchString, patientHospitalNumberEnabled);
	if (searchRequest == null)
	{
		Messages.showWarning(
				"You must enter either:\n" + "- First name and surname or\n" + "- NHS number or\n" + "- Date of birth.");
		return null;
	}
	return searchRequest;
}

/**
 * Warns the user if the search returned too many rows and could not be completed.
 *
 * @param result
 *            The ServerCallResult returned from the search. Must have a payload of type SearchPatientReplyHandler.
 * @return True on success, false if there was an error. If an error, an error message will have already been raised.
 */
public static boolean checkSearchResult(ServerCallResult result)
{
	// A null result gives false with no warning.
	if (result == null)
	{
		return false;
	}
	// Status 1 gets the no-network warning and any other non-zero status the error warning. Only
	// status 0 reaches the payload cast.
	if (result.getStatus() == 1)
	{
		Messages.showWarning("Only local records are showing because there is no network connection available.");
		return false;
	}
	if (result.getStatus() != 0)
	{
		Messages.showWarning("Only local records are showing because there was an error performing the search.");
		return false;
	}
	SearchPatientReplyHandler searchResults = (SearchPatientReplyHandler) result.getPayload();
	// Hitting the row limit only warns; the call still returns true.
	if (searchResults.isMaxRowsReached())
	{
		Messages.showWarning("<HTML>There were too many search results, some have been omitted.<BR>" +
				"You should restrict your search criteria.</HTML>");
	}
	return true;
}

/**
 * Builds the search message.
 */
@Override
public XmlTag buildDocument()
{
	XmlTag message = new XmlTag(SEARCH_PATIENT_NAME);
	// Null fields are left out. The all-hospital-numbers flag is always written as yes or no.
	message.setAttributeIfNotNull(FIRST_NAME_START_KEY, firstNameStart);
	message.setAttributeIfNotNull(SURNAME_START_KEY, surnameStart);
	// date of birth
	message.setDateTimeIfPresent(DATE_OF_BIRTH_KEY, dateOfBirth);
	message.setAttributeIfNotNull(NHS_NUMBER_KEY, nhsNumber);
	message.setAttributeIfNotNull(HOSPITAL_NUMBER_KEY, hospitalNumber);
	message.setYesNoAttribute(SEARCH_ALL_HOSPITAL_NUMBERS_KEY, searchAllHospitalNumbers);
	return message;
}

/**
 * Overriding method
 *
 * @see QueueMessage#getReplyHandler()
 */
@Override
public ReplyHandler createReplyHandler()
{
	return new SearchPatientReplyHandler();
}

/**
 * Overriding method
 *
 * @see ServerRequest#isDeferrable()
 */
@Override
public boolean isDeferrable()
{
	// Searches go out at once and are never batched.
	return false;
}

/**
 * Set the firstNameStart property.
 *
 * @param firstNameStart
 *            The firstNameStart to set.
 */
public void setFirstNameStart(String firstNameStart)
{
	this.firstNameStart = firstNameStart;
}

/**
 * Set the surnameStart property.
 *
 * @param surnameStart
 *            The surnameStart to set.
 */
public void setSurnameStart(String surnameStart)
{
	this.surnameStart = surnameStart;
}

/**
 * Set the dateOfBirth property.
 *
 * @param dateOfBirth
 *            The dateOfBirth to set.
 */
public void setDateOfBirth(FuzzyDate dateOfBirth)
{
	this.dateOfBirth = dateOfBirth;
}

/**
 * Set the nhsNumber property.
 *
 * @param nhsNumber
 *            The nhsNumber to set.
 */
public void setNhsNumber(String nhsNumber)
{
	this.nhsNumber = nhsNumber;
}

/**
 * Set the hospital number property.
 *
 * @param hospitalNumber
 *            The hospitalNumber to set.
 */
public void setHospitalNumber(String hospitalNumber)
{
	this.hospitalNumber = hospitalNumber;
}

/**
 * Set the searchAllHospitalNumbers property.
 *
 * @param searchAllHospitalNumbers
 *            The flag to set.
 */
public void setSearchAllHospitalNumbers(boolean searchAllHospitalNumbers)
{
	this.searchAllHospitalNumbers = searchAllHospitalNumbers;
}
}
