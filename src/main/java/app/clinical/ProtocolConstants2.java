package app.clinical;

/**
 * Additional mode and numeric constants.
 */
public interface ProtocolConstants2 {
	/** No specific modus or mode value. */
	int MODE_NONE = 0;

	/** Mode one value. */
	int MODE_ONE = 1;

	/** Mode three value. */
	int MODE_THREE = 3;

	/** Mode four value. */
	int MODE_FOUR = 4;

	/** Mode five value. */
	int MODE_FIVE = 5;

	/** Short 0 */
	short SHORT_ZERO = 0;

	/** Short 1 */
	short SHORT_ONE = 1;

	/**
	 * Value 500.
	 */
	int MAX_RETRY_MILLIS = 500;

	/** Short value 0. */
	short SHORT_DAY_ZERO = 0;

	/** Short value 1. */
	short SHORT_DAY_ONE = 1;

	/** Short value 2. */
	short SHORT_DAY_TWO = 2;

	/** Short value 3. */
	short SHORT_DAY_THREE = 3;

	/** Short value 4. */
	short SHORT_DAY_FOUR = 4;

	/** Short value 5. */
	short SHORT_DAY_FIVE = 5;

	/** Short value 6. */
	short SHORT_DAY_SIX = 6;

	/** Short value 7. */
	short SHORT_DAY_SEVEN = 7;
}
