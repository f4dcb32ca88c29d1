package app.clinical;

/**
 * A link to another entity: its unique id and the tag name of its kind.
 */
public class LinkedEntity extends UniqueTag {

	public LinkedEntity(String uniqueId, String tagName) {
		super(uniqueId, tagName);
	}

	/**
	 * Links to the entity of EntityDatabase kind entityId.
	 */
	public LinkedEntity(String uniqueId, int entityId) {
		super(uniqueId, EntityDatabase.getInstance().getEntityTag(entityId));
	}
}
