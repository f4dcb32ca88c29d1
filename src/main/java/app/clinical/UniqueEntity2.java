package app.clinical;

/**
 * A scoring item known by its unique id and group name, with a score.
 */
public interface UniqueEntity2 extends ScoredItem2 {

	String getUniqueId();

	/**
	 * The id of the defined scoring group item the score belongs to (ScoringGroupItem.getById finds it).
	 */
	String getDefinedItemId();

	float getScore();

	String getLocationName();
}
