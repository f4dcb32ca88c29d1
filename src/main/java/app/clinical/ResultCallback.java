package app.clinical;

/**
 * An entity that refers to reference data by id. ReferenceDataLinker calls onResult so the entity
 * can report those ids (addId, addIds) before they are fetched and cached.
 */
public interface ResultCallback extends Entity {

	/**
	 * Reports the ids this entity refers to. An entity without references reports none.
	 */
	default void onResult(ReferenceDataLinker linker) {
	}
}
