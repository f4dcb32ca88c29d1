package app.clinical;

/**
 * Checks that an identifier is well-formed and validates some information about it.
 */
public final class IdentifierValidator {

	private static final int FORMAT_ONE = 1;
	private static final int FORMAT_THREE = 3;

	// identifier type codes
	private static final byte KIND_ZERO = 0;
	private static final byte KIND_TEN = 10;
	private static final byte KIND_ONE = 1;
	private static final byte KIND_ELEVEN = 11;

	// length of valid IDs
	private static final int MAX_LENGTH = 18;
	private static final int MIN_LENGTH = 6;


	/**
	 * Tells whether the given id is well-formed.
	 */
	public static boolean isWellFormed(String id) {
		if(id == null) {
			return false;
		}

		final int len = id.length();
		if((len < MIN_LENGTH) || (len > MAX_LENGTH)) {
			return false;
		}

		if(!StringUtils.isValidIdentifierText(id)) {
			return false;
		}

		return true;
	}


	/**
	 * Tells whether the given id is well-formed and that it identifies an organisation.
	 */
	public static boolean isOrganisationId(String id) {
		if(!isWellFormed(id)) {
			return false;
		}

		byte kind = typeCode(id);
		if(kind == KIND_ZERO || kind == KIND_TEN) {
			return true;
		}

		return false;
	}


	/**
	 * Tells whether the given id is well-formed and that it identifies a patient.
	 */
	public static boolean isPatientId(String id) {
		if(!isWellFormed(id)) {
			return false;
		}

		byte kind = typeCode(id);
		if(kind == KIND_ONE || kind == KIND_ELEVEN) {
			return true;
		}

		return false;
	}


	// the type code is the two characters before the last one
	private static byte typeCode(String id) {
		int len = id.length();
		String substring = id.substring(len - 3, len - 1);
		return Byte.parseByte(substring);
	}


	/**
	* Convenience method.
	*/
	public static boolean isOrganisationNumber(long orgId) {
		// The number is checked as decimal text, so any value below 100000 fails the length check.
		String id = Long.toString(orgId);
		return isOrganisationId(id);
	}

}
