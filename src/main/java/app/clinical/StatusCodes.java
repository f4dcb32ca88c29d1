package app.clinical;

/**
 * Status type and status code constants.
 */
public interface StatusCodes {

	/**
	 * Status type value to represent no specific status type.
	 */
	int TYPE_NONE = 0;

	/**
	 * Status type for first class of statuses.
	 */
	int TYPE_FIRST = 1;

	/**
	 * Status type for second class of statuses.
	 */
	int TYPE_SECOND = 2;

	/**
	 * Status type for third class of statuses.
	 */
	int TYPE_THIRD = 3;

	/**
	 * Code for low status.
	 */
	String CODE_LOW = "L";

	/**
	 * Code for pending status.
	 */
	String CODE_PENDING = "P";

	/**
	 * Code for active status.
	 */
	String CODE_ACTIVE = "A";

	/**
	 * Code for unknown status.
	 */
	String CODE_UNKNOWN = "U";

	/**
	 * Code for recorded status.
	 */
	String CODE_RECORDED = "R";

	/**
	 * Code for not recorded status.
	 */
	String CODE_NOT_RECORDED = "N";
}
