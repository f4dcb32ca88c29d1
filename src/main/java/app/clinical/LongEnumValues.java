package app.clinical;

/**
 * Constant value mappers for long enumerated types.
 */
public interface LongEnumValues {

	/**
	 * Enumeration value code -1.
	 */
	long VALUE_NEGATIVE_ONE = -1L;

	/**
	 * Enumeration value code 0.
	 */
	long VALUE_ZERO = 0L;

	/**
	 * Enumeration value code 1.
	 */
	long VALUE_ONE = 1L;

	/**
	 * Enumeration value code 2.
	 */
	long VALUE_TWO = 2L;

	/**
	 * Enumeration value code 3.
	 */
	long VALUE_THREE = 3L;

	/**
	 * Enumeration value code 4.
	 */
	long VALUE_FOUR = 4L;

	/**
	 * Enumeration value code 5.
	 */
	long VALUE_FIVE = 5L;
}
