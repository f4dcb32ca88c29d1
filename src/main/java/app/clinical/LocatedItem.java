package app.clinical;

/**
 * A place appointments are held: an organisation or one of its branches.
 */
public interface LocatedItem {

	String getLabel();

	AddressEntity getAddress();

	/**
	 * The telephone number the place is reached on.
	 */
	String getIdentifier();

	/**
	 * The organisation itself, or the one a branch belongs to.
	 */
	Organisation getOwner();

	default String getDescription() {
		return getLabel();
	}
}
