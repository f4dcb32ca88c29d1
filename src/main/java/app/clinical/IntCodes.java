package app.clinical;

/**
 * Integer code constants for general numeric coding operations.
 */
public interface IntCodes {

	/**
	 * Code value 0.
	 */
	int CODE_ZERO2 = 0;

	/**
	 * Code value 1.
	 */
	int CODE_ONE2 = 1;

	/**
	 * Code value 2.
	 */
	int CODE_TWO2 = 2;

	/**
	 * Code value 3.
	 */
	int CODE_THREE2 = 3;

	/**
	 * Code value 4.
	 */
	int CODE_FOUR2 = 4;

	/**
	 * Code value 5.
	 */
	int CODE_FIVE = 5;

	/**
	 * Code value 6.
	 */
	int CODE_SIX = 6;

	/**
	 * Code value 7.
	 */
	int CODE_SEVEN = 7;

	/**
	 * Code value 8.
	 */
	int CODE_EIGHT = 8;

	/**
	 * Code value 9.
	 */
	int CODE_NINE = 9;

	/**
	 * Code value 10.
	 */
	int CODE_TEN = 10;

	/**
	 * Code value 12.
	 */
	int CODE_TWELVE = 12;
}
