/*
 * Validates three memorable-information fields (a date, a place and a name) against each other and
 * against personal details looked up in a key-value map. validateMemorableInfo first requires all
 * three fields to be filled, and returns false at once if any is empty. It then runs the
 * date-of-birth check and the word checks, showing an error on each failing field.
 * checkMemorableWord applies length bounds, plausibility tests and containment tests against the
 * first name, surname and username. Both it and validateMemorableInfo use checkNotContains, which
 * also keeps the place and the name from containing each other.
 */
package app.clinical;

public final class MemorableInfoValidator
{
	public static final String FIRST_NAME = "FirstName";
	public static final String SURNAME = "Surname";
	public static final String USERNAME = "Username";
	public static final String DATE_OF_BIRTH = "DateOfBirth";

	public static final int MIN_LENGTH = 6;
	public static final int MAX_LENGTH = 40;

	public static final int SHORT_MIN_LENGTH = 2;
	public static final int SHORT_MAX_LENGTH = 20;

	public static DataList defaultValueSet ()
	{
		return DataList.ofInts (new int[] { 1, 2, 3 });
	}

	public static boolean isDefaultValueSet (DataList values)
	{
		DataList defaultValueSet = defaultValueSet ();
		// Containment both ways means the same elements in any order, so a list holding 3, 1, 2
		// counts as the default set.
		return (values.containsAll (defaultValueSet) && defaultValueSet.containsAll (values));
	}

	public static boolean validateMemorableInfo (ValidatedField field1, ValidatedField field2, ValidatedField field3, KeyValueMap otherData)
	{
		boolean allFieldsSet = true;

		if (FuzzyDate.isNullOrSpecial ((FuzzyDate) field1.getValue ()))
		{
			field1.showError (TranslationCalls.translate ("You must enter a memorable date"));
			allFieldsSet = false;
		}

		if (StringUtils.isBlank ((String) field2.getValue (), true))
		{
			field2.showError (TranslationCalls.translate ("You must enter a memorable place"));
			allFieldsSet = false;
		}

		if (StringUtils.isBlank ((String) field3.getValue (), true))
		{
			field3.showError (TranslationCalls.translate ("You must enter a memorable name"));
			allFieldsSet = false;
		}

		// When a field is empty, only the "must enter" errors are shown and the later checks are
		// skipped.
		if (!allFieldsSet)
			return false;

		boolean isUsable = checkNotDateOfBirth (field1, otherData) && allFieldsSet;

		// isUsable is placed last in each chain so that a date failure does not short-circuit away
		// the place checks. Within one field, checkNotContains runs only if checkMemorableWord
		// passed.
		isUsable =
		//place
		checkMemorableWord (field2, otherData, TranslationCalls.translate ("place")) && checkNotContains (field2, (String) field3.getValue (),
						TranslationCalls.translateWithContext ("memorable name", "person name"), TranslationCalls.translate ("place")) && isUsable;

		// the name checks run even when the place checks failed, so both fields show their errors
		isUsable =
		//name
		checkMemorableWord (field3, otherData, TranslationCalls.translateWithContext ("name", "person name")) && checkNotContains (field3, (String) field2.getValue (),
						TranslationCalls.translate ("memorable place"), TranslationCalls.translateWithContext ("name", "person name")) && isUsable;

		return isUsable;
	}

	private static boolean checkNotDateOfBirth (ValidatedField field, KeyValueMap otherData)
	{
		FuzzyDate date = (FuzzyDate) field.getValue ();
		if (date.equals ((FuzzyDate) otherData.get (DATE_OF_BIRTH)))
		{
			field.showError (TranslationCalls.translate ("Your memorable date cannot be your date of birth."));
			return false;
		}

		return true;
	}

	private static boolean checkMemorableWord (ValidatedField field, KeyValueMap otherData, String context)
	{
		String value = (String) field.getValue ();

		int minLength = MIN_LENGTH;
		int maxLength = MAX_LENGTH;

		// Under a Chinese locale the bounds are 2 to 20 rather than 6 to 40. A 4-character place
		// therefore passes there but fails elsewhere.
		if (CountryConfig.isChineseLocale ())
		{
			minLength = SHORT_MIN_LENGTH;
			maxLength = SHORT_MAX_LENGTH;
		}

		if (!StringUtils.isLengthBetween (value, minLength, maxLength))
		{
			field.showError (TranslationCalls.translateWithContextAndLongs (
							"Your memorable {0} must be between {1} and {2} characters.",
							context, minLength, maxLength));
			return false;
		}

		// Only the local copy is lowercased before the plausibility tests. The field keeps its
		// entered case.
		value = value.toLowerCase ();

		if (StringUtils.isImplausibleText (value) || StringUtils.isImplausiblePattern (value))
		{
			field.showError (TranslationCalls.translateWithArg ("You must enter a sensible memorable {0}.", context));
			return false;
		}

		// The && chain stops at the first match, so a field shows at most one containment error.
		return
		//first name
		checkNotContains (field, (String) otherData.get (FIRST_NAME), TranslationCalls.translate ("first name"), context)

		//surname
		&& checkNotContains (field, (String) otherData.get (SURNAME), TranslationCalls.translate ("surname"), context)

		//username
		&& checkNotContains (field, (String) otherData.get (USERNAME), TranslationCalls.translate ("username"), context);
	}

	private static boolean checkNotContains (ValidatedField field, String otherInfo, String label, String context)
	{
		// A missing or empty detail, such as an absent username, never blocks the value.
		if (StringUtils.isEmpty (otherInfo))
			return true;

		String value = (String) field.getValue ();
		// The match is a case-insensitive substring test, so the surname "Lee" rejects the place
		// "Leeds".
		if (value.toLowerCase ().contains (otherInfo.toLowerCase ()))
		{
			field.showError (TranslationCalls.translateWithArgs (
							"Your memorable {0} cannot contain your {1}.",
							context, label));

			return false;
		}
		return true;
	}
}
