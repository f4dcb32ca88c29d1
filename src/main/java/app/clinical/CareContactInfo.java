package app.clinical;

/**
 * The care contact between a patient and a member of staff, as the record shows it.
 */
public interface CareContactInfo
{
	/**
	 * True while the contact has not ended.
	 */
	boolean isActive();

	/**
	 * True when the contact is with the signed-in member of staff.
	 */
	boolean isCurrentUser();
}
