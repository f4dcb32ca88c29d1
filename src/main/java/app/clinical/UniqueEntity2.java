package app.clinical;

/**
 * A scoring item known by its unique id and group name, with a score.
 */
public interface UniqueEntity2 extends ScoredItem2 {

	String getUniqueId();

	/**
	 * The name of the scoring group the item belongs to.
	 */
	String getName8();

	float getScore();

	String getLocationName();
}
