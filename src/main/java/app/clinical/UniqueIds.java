package app.clinical;

/**
 * Static checks on unique id strings.
 */
public final class UniqueIds {

	private UniqueIds() {
	}

	/**
	 * Blank ids and the all-f sentinel both count as unset.
	 */
	public static boolean isUniqueIdUnset(String uniqueId) {
		return UniqueEntity.isUniqueIdUnset(uniqueId);
	}
}
