package app.clinical;

/**
 * Finds entities by unique id in a list.
 */
public final class UniqueIdLookup {

	private UniqueIdLookup() {
	}

	/**
	 * The entity in entities with the id (through the recorded remaps), or null.
	 */
	public static UniqueEntity findByUniqueId(String uniqueId, DataList entities) {
		return UniqueEntity.findInList(uniqueId, entities);
	}
}
