package app.clinical;

/**
 * Validation of citizen ID and MyKad numbers, including the birth date and
 * gender encoded in them.
 */
public class CitizenIdValidator {

    /**
     * Original ID length.
     */
    public static final int OLD_ID_LENGTH = 10;

    /**
     * Alternate legacy ID length.
     */
    public static final int LEGACY_ID_LENGTH = 9;

    /**
     * Modern ID format including check digit.
     */
    public static final int NEW_FORMAT_ID_LENGTH = 18;

    /**
     * Older ID format length, without check digit.
     */
    public static final int OLD_FORMAT_ID_LENGTH = 15;

    /**
     * Length of the embedded birth date segment.
     */
    public static final int BIRTH_DATE_LENGTH = 6;

    /**
     * Fixed length checked by {@link #isLength11Valid(String)}.
     */
    public static final int CHECK_INDEX = 11;

    /**
     * Only the length of this pattern is used: it is the width of the birth-date segment in an
     * 18-character ID.
     */
    private static final String NEW_DATE_PATTERN = FuzzyDate.getFullDateFormat().toPattern();

    /**
     * Used as the width of the digits read after the birth date in an 18-character ID, and as the
     * 3 that turns OLD_MYKAD_LENGTH 9 into the 12 of a MyKad.
     */
    private static final int LEGACY_SUFFIX_LENGTH = 3;

    /**
     * One weight for each of the 17 characters before the check character at index 17.
     * computeCheckDigit reads exactly this many characters.
     */
    private static final int[] CHECK_DIGIT_WEIGHTS = new int[] { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };

    /**
     * Only the length of this pattern is used: it is the width of the birth-date segment in a
     * 15-character ID.
     */
    private static final String OLD_DATE_PATTERN = FuzzyDate.getShortDateFormat().toPattern();

    /**
     * No validation error.
     */
    public static final int ERROR_NONE = 0;

    /**
     * ID length validation error.
     */
    public static final int ERROR_LENGTH = 1;

    /**
     * Birth date validation error.
     */
    public static final int ERROR_BIRTH_DATE = 2;

    /**
     * Non-numeric ID error.
     */
    public static final int ERROR_NOT_NUMERIC = 3;

    /**
     * Check digit validation error.
     */
    public static final int ERROR_CHECK_DIGIT = 4;

    /**
     * Gender validation error.
     */
    public static final int ERROR_GENDER = 5;

    /**
     * Contains-space validation error.
     */
    public static final int ERROR_SPACES = 6;

    /**
     * Generic invalid-format message.
     */
    public static final String INVALID_FORMAT_MESSAGE = "The format of the citizen ID number that you have entered is invalid.";

    /**
     * Check digit character used when the computed value is ten.
     */
    public static final String CHECK_DIGIT_TEN_MARK = "X";

    /**
     * MyKad length.
     */
    public static final int MYKAD_LENGTH = 12;

    /**
     * Indicates valid MyKad data.
     */
    public static final int MYKAD_VALID_CODE = 0;

    /**
     * MyKad validation error for embedded spaces.
     */
    public static final int MYKAD_ERROR_SPACES = 6;

    /**
     * MyKad valid result.
     */
    public static final int MYKAD_ERROR_NONE = 0;

    /**
     * MyKad length validation error.
     */
    public static final int MYKAD_ERROR_LENGTH = 1;

    /**
     * MyKad format validation error.
     */
    public static final int MYKAD_ERROR_FORMAT = 2;

    /**
     * MyKad birth date validation error.
     */
    public static final int MYKAD_ERROR_BIRTH_DATE = 3;

    /**
     * MyKad numeric validation error.
     */
    public static final int MYKAD_ERROR_NUMERIC = 4;

    /**
     * MyKad gender validation error.
     */
    public static final int MYKAD_ERROR_GENDER = 5;

    /**
     * Legacy nine-digit length.
     */
    public static final int OLD_MYKAD_LENGTH = 9;

    /**
     * Character position where simple modulus check digit is.
     */
    public static final int CHECK_DIGIT_POSITION = 17;

    /**
     * Length of temporary IDs.
     */
    public static final int TEMP_ID_LENGTH = 21;

    /**
     * String.matches must match the whole string, so these accept exactly 12 or 9 digits and
     * nothing around them.
     */
    private static final String DIGITS_12_PATTERN = "\\d{12}";

    private static final String DIGITS_9_PATTERN = "\\d{9}";

    private CitizenIdValidator() {
    }

    /**
     * @param id to be checked
     * @return whether id consists of exactly 10 digits
     */
    public static boolean isOldIdFormat(final String id) {
        if (StringUtils.isEmpty(id)) {
            return false;
        }
        if (id.length() != OLD_ID_LENGTH) {
            return false;
        }
        for (int i = 0; i < OLD_ID_LENGTH; i++) {
            char c = id.charAt(i);
            // 0x30 to 0x39 are the ASCII digits '0' to '9', so digits from other scripts fail
            // here.
            if (c >= 0x30 && c <= 0x39) {
                //ok
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Check for a fixed length of input of 11 digits.
     *
     * @param citizenid the id to check
     * @return whether or not valid length.
     */
    public static boolean isLength11Valid(final String citizenid) {
        // CHECK_INDEX serves here as the length 11, not as a position.
        return StringUtils.isDigitsOfLength(citizenid, CHECK_INDEX);
    }

    /**
     * @param id to be checked
     * @return whether id consists of 17 or 9 digits, or is a 21 character temporary ID
     */
    public static boolean isNewIdFormat(final String id) {
        if (StringUtils.isEmpty(id)) {
            return false;
        }

        // CHECK_DIGIT_POSITION serves here as the length 17. That is an 18-character ID without
        // its check character.
        boolean isValid = StringUtils.isDigitsOfLength(id, CHECK_DIGIT_POSITION) || StringUtils.isDigitsOfLength(id, 9);
        if (!isValid) {
            // A 21-character temporary ID must mix letters and digits and be ASCII only. So 21
            // digits alone, or 21 letters alone, are rejected.
            if (id.length() == TEMP_ID_LENGTH && StringUtils.isAlphanumeric(id)
                    && StringUtils.containsLetter(id)
                    && StringUtils.containsDigit(id)
                    && StringUtils.isAsciiOnly(id)
            ) {
                // Temporary ID.
                isValid = true;
            }
        }

        return isValid;
    }

    /**
     * Run small internal checks for the validator.
     */
    public static void runSelfTests() {
        // Nothing is asserted. Each result of isNewIdFormat is only logged, and the label states
        // the expected outcome.
        logSelfTest("117738710", "validOld");
        logSelfTest("CE54154I5IZX79M06DK01", "validTemp");
        logSelfTest("12345678901234567", "validNew");
        logSelfTest("11773871A", "invalidOldNonNumeric");
        logSelfTest("1177387102", "invalidOldBadLength");
        logSelfTest("CE54154I5IZX79M06DK0", "invalidTempBadLength");
        logSelfTest("123456789123456789123", "invalidTempAllNumeric");
        logSelfTest("ABCDEFGHIJKLMNOPQRSTU", "invalidTempAllChars");
        logSelfTest("¬23456789123456789123", "invalidTempNonChar");
        logSelfTest("À23456789123456789123", "invalidTempNonChar2");
        logSelfTest("1234567890123456A", "invalidNewNonNumeric");
        logSelfTest("1234567890123456", "invalidNewBadLength");
        logSelfTest("", "InvalidEmpty");
        logSelfTest(null, "InvalidNull");
    }

    private static void logSelfTest(String input, String label) {
        boolean ok = isNewIdFormat(input);
        // The inputs include null, and input.length() would throw on it.
        int length = StringUtils.lengthOf(input);
        Log.info(label + " : " + input + "(" + length + ") = " + ok);
    }

    /**
     * @param id to be checked
     * @return whether id is in the 9 character legacy format: a checked first
     *         character followed by 8 digits
     */
    public static boolean isLegacyIdFormat(final String id) {
        if (StringUtils.isEmpty(id)) {
            return false;
        }
        if (id.length() != LEGACY_ID_LENGTH) {
            return false;
        }
        // The loop starts at 1 because position 0 must be a letter, checked at the return.
        for (int i = 1; i < LEGACY_ID_LENGTH; i++) {
            char c = id.charAt(i);
            if (c >= 0x30 && c <= 0x39) {
                //ok
            } else {
                return false;
            }
        }
        return StringUtils.isAlphabetic(StringUtils.safeSubstring(id, 0, 1));
    }

    /**
     * Validate a citizen ID and provide a more detailed result of validation. These results
     * should be mapped to a message to display to a user. See @link getCitizenIdErrorMessage
     * for an example for mapping these errors. 6 is returned if there are any spaces in the
     * ID no matter what other validation is performed on the ID.
     *
     * @param citizenid the id to validate
     * @param patBirthday the patient's birth date, may be null
     * @param patGender the patient's gender, may be null
     * @param supressDateValidation whether to skip comparing the birth dates
     * @return integer failure type
     */
	public static int validateCitizenId(final String citizenid, final FuzzyDate patBirthday, final String patGender, final boolean supressDateValidation) {
		// Spaces are tested before the blank check, so an all-space ID gives ERROR_SPACES, not
		// ERROR_NONE.
		if (StringUtils.contains(citizenid, " ")) {
			return ERROR_SPACES;
		}
		// An empty ID passes every check.
		if (StringUtils.isBlank(citizenid)) {
			return ERROR_NONE;
		}
		// Length and format are settled first. The later substring, charAt and parse calls rely on
		// a 15- or 18-character ID of digits.
		int error = checkIdLength(citizenid);
		if (error != ERROR_NONE) {
			return error;
		}
		// Checks run in order: birth date, then check digit, then gender. The first failure is
		// returned.
		return checkBirthAndGender(citizenid, patBirthday, patGender, supressDateValidation);
	}

    /**
     * Check that the ID is an acceptable length
     *
     * @param citizenid the id to check the length for
     * @return One of {@code ERROR_NONE, ERROR_NOT_NUMERIC, ERROR_LENGTH}
     */
	public static int checkIdLength(final String citizenid) {
		// citizenid must not be null, or length() throws. validateCitizenId filters blank input
		// before this call.
		int length = citizenid.length();
		if (length != NEW_FORMAT_ID_LENGTH && length != OLD_FORMAT_ID_LENGTH) {
			return ERROR_LENGTH;
		}
		// An 18-character ID with a bad last character also reports ERROR_NOT_NUMERIC.
		if (!hasValidFormat(citizenid)) {
			return ERROR_NOT_NUMERIC;
		}
		return ERROR_NONE;
	}

    /**
     * Check if an id is acceptable, looking only at its length and format.
     *
     * @param citizenId the id to check
     * @return whether the id is acceptable
     */
	public static boolean isAcceptableId(final String citizenId) {
		int validationFailureType = checkIdLength(citizenId);
		// checkIdLength returns only ERROR_NONE, ERROR_LENGTH or ERROR_NOT_NUMERIC, so this is
		// true exactly when it returns ERROR_NONE.
		return validationFailureType != ERROR_LENGTH && validationFailureType != ERROR_NOT_NUMERIC;
	}

    private static int checkBirthAndGender(final String citizenid, final FuzzyDate patBirthday, final String patGender, final boolean supressDateValidation) {
        int error = checkBirthDate(citizenid, patBirthday, supressDateValidation);
        if (error != ERROR_NONE) {
            return error;
        }

        // Only 18-character IDs carry a check character. 15-character IDs skip this step.
        if (citizenid.length() == NEW_FORMAT_ID_LENGTH) {
            error = verifyCheckDigit(citizenid);
            if (error != ERROR_NONE) {
                return error;
            }
        }

        error = checkGender(citizenid, patGender);
        if (error != ERROR_NONE) {
            return error;
        }
        return ERROR_NONE; // all OK
    }

    private static int checkBirthDate(final String citizenid, final FuzzyDate patBirthday, final boolean supressDateValidation) {
        // With no known patient birthday, the ID's date is not even parsed.
        if (patBirthday == null || patBirthday.isEmpty()) {
            return ERROR_NONE;
        }
        // An ID whose date cannot be parsed fails even when supressDateValidation is set. The flag
        // only skips the comparison with the patient's date.
        FuzzyDate birthDate = parseBirthDate(citizenid);
        if (birthDate == null) {
            return ERROR_BIRTH_DATE;
        }
        if (!supressDateValidation) {
            if (!birthDate.matches(patBirthday)) {
                return ERROR_BIRTH_DATE;
            }
        }
        return ERROR_NONE;
    }

    /**
     * Retrieve the birthdate that is encoded in a valid citizen ID.
     *
     * @param id the valid citizen ID
     * @return the birth date
     */
    public static FuzzyDate parseBirthDate(final String id) {
        String datePart = "";
        FuzzyDate fd = null;
        // The date starts after the first BIRTH_DATE_LENGTH characters, here used as an offset.
        // For other lengths or a non-numeric segment the result is null.
        if (id.length() == NEW_FORMAT_ID_LENGTH) {
            datePart = id.substring(BIRTH_DATE_LENGTH, BIRTH_DATE_LENGTH + NEW_DATE_PATTERN.length());
            if (StringUtils.isNumeric(datePart)) {
                fd = FuzzyDate.parseFullDate(datePart);
            }
        } else if (id.length() == OLD_FORMAT_ID_LENGTH) {
            datePart = id.substring(BIRTH_DATE_LENGTH, BIRTH_DATE_LENGTH + OLD_DATE_PATTERN.length());
            if (StringUtils.isNumeric(datePart)) {
                fd = FuzzyDate.parseShortDate(datePart);
            }
        }
        return fd;
    }

    /**
     * Retrieve the birthdate that is encoded at the beginning of a 12 digit MyKad number.
     *
     * @param id a 12 digit MyKad
     * @return the birth date, or null if it cannot be read
     */
    public static FuzzyDate parseOldBirthDate(final String id) {
        FuzzyDate fd = null;
        // 9 + 3 = 12, the MyKad length. Any other length gives null.
        if (id.length() == OLD_MYKAD_LENGTH + LEGACY_SUFFIX_LENGTH) {
            String datePart = id.substring(0, BIRTH_DATE_LENGTH);
            if (StringUtils.isNumeric(datePart)) {
                fd = FuzzyDate.parseShortDate(datePart);
            }
        }
        return fd;
    }

    private static int verifyCheckDigit(final String citizenid) {
        String checkDigit = computeCheckDigit(citizenid);
        // Index 17 is the last character of an 18-character ID. The compare ignores case, so 'x'
        // matches "X".
        String actualDigit = "" + citizenid.charAt(CHECK_DIGIT_POSITION);
        if (!actualDigit.equalsIgnoreCase(checkDigit)) {
            Log.info("Expected check digit " + checkDigit + " but got " + actualDigit);
            return ERROR_CHECK_DIGIT;
        }
        return ERROR_NONE;
    }

    /**
     * Compute the check-digit for an 18-digit ID by modulus 11 over the first
     * 17 digits. A value of ten is returned as "X".
     *
     * @param id to check
     * @return check digit for given id
     */
    public static String computeCheckDigit(final String id) {
        // The first 17 characters must be digits, or parseInt throws NumberFormatException.
        // Reducing modulo 11 at each step gives the same result as the full weighted sum taken
        // modulo 11.
        int total = 0;
        for (int i = 0; i < CHECK_DIGIT_WEIGHTS.length; i++) {
            total = (total + Integer.parseInt("" + id.charAt(i)) * CHECK_DIGIT_WEIGHTS[i]) % 11;
        }
        // total lies in 0..10, so 12 - total lies in 2..12 and digit in 0..10. Example: total 0
        // gives 1, total 1 gives 0, total 2 gives 10, shown as "X".
        int digit = (12 - total) % 11;
        if (digit == 10) {
            return CHECK_DIGIT_TEN_MARK;
        }
        return "" + digit;
    }

    /**
     * @param citizenid to check
     * @param patGender patient gender
     * @return error code
     */
    private static int checkGender(final String citizenid, final String patGender) {
        if (patGender == null) {
            return ERROR_NONE; // Gender isn't known so can't check
        }

        // getGenderOf returns only "M", "F" or "". Any other patient gender fails, compared
        // without regard to case.
        if (!patGender.equalsIgnoreCase(getGenderOf(citizenid))) {
            return ERROR_GENDER;
        }
        return ERROR_NONE;
    }

    /**
     * Get the gender that is encoded in a valid citizen ID.
     *
     * @param id the valid citizen ID
     * @return the gender
     */
    public static String getGenderOf(String id) {
        String gender = "";
        short digit = -1;
        int length = id.length();
        // In an 18-character ID, the three digits right after the date segment decide the gender
        // by parity. In a 15-character ID, the last digit decides it.
        if (length == NEW_FORMAT_ID_LENGTH) {
            int loc = BIRTH_DATE_LENGTH + NEW_DATE_PATTERN.length();
            digit = Short.parseShort(id.substring(loc, loc + LEGACY_SUFFIX_LENGTH));
        } else if (length == OLD_FORMAT_ID_LENGTH) {
            digit = Short.parseShort(id.substring(length - 1));
        }
        // even = F, odd = M
        int result = digit % 2;
        if (result == 1) {
            gender = "M";
        } else if (result == 0) {
            gender = "F";
        }
        return gender;
    }

    /**
     * Rough check to tell if a user entering info has handled citizen-ID correctly. We don't
     * check birth date or gender.
     *
     * @param citizenid to validate
     * @return whether citizen id fully valid
     */
	public static boolean isFullyValid(String citizenid) {
        // Length and format as in isAcceptableId, plus the check character of an 18-character ID;
        // never birth date or gender.
        int error = checkIdLength(citizenid);
        if (error == ERROR_NONE && citizenid.length() == NEW_FORMAT_ID_LENGTH) {
            error = verifyCheckDigit(citizenid);
        }
        return error == ERROR_NONE;
    }

    /**
     * Check if the id has a valid format no matter what its length is
     *
     * @param id the id to check
     * @return true if the id consists only of digits, apart from a check
     *         character at the end of an 18 character id
     */
    private static boolean hasValidFormat(String id) {
        String prefix = id;
        int length = id.length();
        // For 18 characters, the last may be a digit or X in either case, and the rest must be
        // numeric. For 15 characters, all must be numeric.
        if (length == NEW_FORMAT_ID_LENGTH) {
            int index = length - 1;
            String checkDigit = id.substring(index);
            if (!isCheckCharacter(checkDigit)) {
                return false;
            } else {
                prefix = id.substring(0, index); // All remaining chars should be digits
            }
        }
        return StringUtils.isNumeric(prefix);
    }

    // Valid check characters are X and 0-9
    private static boolean isCheckCharacter(String possibleCheckDigit) {
        // Exactly one character is accepted. Longer input fails even if numeric.
        if (possibleCheckDigit.length() != 1) {
            return false;
        }
        try {
            Integer.valueOf(possibleCheckDigit);
        } catch (NumberFormatException e) {
            if (!possibleCheckDigit.equalsIgnoreCase(CHECK_DIGIT_TEN_MARK)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Get an appropriate error message for a particular citizen ID validation failure type.
     *
     * @param errorType the failure type
     * @return the error message
     */
	public static String getCitizenIdErrorMessage(final int errorType) {
		String message;
		if (errorType == ERROR_LENGTH) {
			message = TranslationCalls.format("The citizen ID must be either {0} or {1} characters long.", NEW_FORMAT_ID_LENGTH, OLD_FORMAT_ID_LENGTH);
		} else if (errorType == ERROR_BIRTH_DATE) {
			message = TranslationCalls.format("The citizen ID must contain the date of birth of the patient starting after the first {0} digits.", BIRTH_DATE_LENGTH);
		} else if (errorType == ERROR_NOT_NUMERIC) {
			message = TranslationCalls.translate("The citizen ID must be numeric.");
		} else if (errorType == ERROR_CHECK_DIGIT) {
			message = TranslationCalls.translate("The checkdigit of the citizen ID is incorrect.");
		} else if (errorType == ERROR_GENDER) {
			message = TranslationCalls.translate("The citizen ID number does not match the gender of the patient.");
		} else if (errorType == ERROR_SPACES) {
			message = TranslationCalls.translate("The citizen ID number cannot contain spaces.");
		} else if (errorType == ERROR_NONE) {
			// ERROR_NONE maps to an empty message. Unknown codes fall through to the generic
			// message below.
			message = "";
		} else { // If we get a failure type we don't know what to do with give generic message
			message = TranslationCalls.translate(INVALID_FORMAT_MESSAGE);
		}
		return message;
	}

    /**
     * The MyKad must be 12 digits long and numeric, and the birthdate and gender
     * should match the patients.
     *
     * @param mykadId   to validate
     * @param patBday   patient date of birth
     * @param patGender patient gender
     * @return error message
     */
	public static String getMyKadValidationError(final String mykadId, final FuzzyDate patBday, final String patGender) {
		// mykadId must not be null.
		int stringLength = mykadId.length();
		if (stringLength != MYKAD_LENGTH) {
			return getMyKadErrorMessage(MYKAD_ERROR_LENGTH);
		}
		if (!StringUtils.isNumeric(mykadId)) {
			return getMyKadErrorMessage(MYKAD_ERROR_NUMERIC);
		}
		if (patBday != null) {
			String extractBirthDate = extractBirthDate(mykadId);
			// A birth segment whose last four characters are "0000" is not compared. Otherwise it
			// must equal the patient's short date string exactly.
			if (!hasZeroSuffix(extractBirthDate) && !extractBirthDate.equals(patBday.toShortDateString())) {
				return getMyKadErrorMessage(MYKAD_ERROR_BIRTH_DATE);
			}
		}
		if (patGender != null) {
			String gMessage = checkGenderCode(mykadId, patGender);
			// checkGenderCode returns "" when the genders agree.
			if (!StringUtils.isBlank(gMessage)) {
				return gMessage;
			}
		}
		return "";
	}

    /**
     * Checks that a given ID number has a length of either 12 digits or 9 digits.
     * Returns an error message if the ID number does not comply, and empty string otherwise.
     *
     * @param id the id to check
     * @return error message if the ID does not have 12 or 9 digits, otherwise the empty string.
     */
    public static String validateDigitCount(String id) {
        // Only 12 or 9 digits pass. For example, 10 digits or 12 characters with a letter fail.
        if (!id.matches(DIGITS_12_PATTERN) && !id.matches(DIGITS_9_PATTERN)) {
            return TranslationCalls.translate("The ID number must consist of 12 digits or 9 digits");
        }
        return "";
    }

    /**
     * Check if the last 4 characters are 0000
     *
     * @param birthDate the birth date segment to check
     * @return true if there are zeros
     */
    public static boolean hasZeroSuffix(String birthDate) {
        return birthDate.endsWith("0000");
    }

    // Validate gender of MyKad
    private static String checkGenderCode(final String mykadId, final String patGender) {
        // Patient genders "I" and "U" skip the check. This compare is case-sensitive, unlike
        // checkGender.
        if (patGender.equals("I") || patGender.equals("U")) {
            return "";
        }
        String mykadGender = getMyKadGender(mykadId);
        // Case-sensitive, so a patient gender of "m" never matches "M".
        if (!mykadGender.equals(patGender)) {
            return getMyKadErrorMessage(MYKAD_ERROR_GENDER);
        }
        return "";
    }

    // Extracts the birthdate segment from a 12 digit mykad.
    public static String extractBirthDate(final String mykadId) {
        return StringUtils.safeSubstring(mykadId, 0, BIRTH_DATE_LENGTH);
    }

    /**
     * Extract the gender code from the 12 digit numeric MyKad ID, where if the
     * last digit is even, the gender is female, else male.
     *
     * @param mykadId the 12 digit MyKad ID to get the gender from
     * @return the gender code
     */
    public static String getMyKadGender(final String mykadId) {
        int length = mykadId.length();
        // Only the last character counts, odd for "M" and even for "F". A non-digit there makes
        // parseShort throw.
        short gVal = Short.parseShort(StringUtils.safeSubstring(mykadId, length - 1, length));
        int genderCode = gVal % 2;
        if (genderCode == 0) {
            return "F";
        } else {
            return "M";
        }
    }

    /**
     * Return an appropriate error message for a given MyKad failure type.
     *
     * @param failureType the failure type
     * @return the error message
     */
    public static String getMyKadErrorMessage(final int failureType) {
        String message;
        // Codes without a branch, such as MYKAD_ERROR_NONE, give an empty message and a debug log
        // line.
        if (failureType == MYKAD_ERROR_LENGTH) {
            message = TranslationCalls.format("The MyKad ID number must be {0} digits long.", MYKAD_LENGTH);
        } else if (failureType == MYKAD_ERROR_BIRTH_DATE) {
            message = TranslationCalls.translate("The MyKad ID number must begin with the date of birth of the patient in YYMMDD format. \n\nPlease ensure this matches the date currently set in the Date of Birth field.");
        } else if (failureType == MYKAD_ERROR_FORMAT) {
            message = TranslationCalls.translate("The format of the MyKad ID number is invalid.");
        } else if (failureType == MYKAD_ERROR_NUMERIC) {
            message = TranslationCalls.translate("The MyKad ID number must be numeric.");
        } else if (failureType == MYKAD_ERROR_GENDER) {
            message = TranslationCalls.translate("The MyKad ID number does not match the gender of the patient.");
        } else {
            message = "";
            Log.debug("Unexpected failure type : " + failureType);
        }
        return message;
    }

	/**
	 * The message for a citizen ID check result: "" for ERROR_NONE, otherwise the invalid format
	 * message.
	 */
	public static String getIdValidationError(final int error) {
		if (error == ERROR_NONE) {
			return "";
		}
		return TranslationCalls.translate(INVALID_FORMAT_MESSAGE);
	}

	public static String stubValue(String mykadId) {
		return "";
	}
}
