package app.clinical;

import java.util.LinkedHashSet;

/**
 * A set of entities kept in the order they were added; adding an entity again after removing it
 * moves it to the end.
 */
public class EntitySet extends LinkedHashSet<Entity> {

	/**
	 * The entities in set order, as a new list.
	 */
	public DataList toList() {
		return new DataList(this);
	}
}
