package app.clinical;

import java.util.LinkedHashSet;

/**
 * Filters lists of entities gathered from several sources.
 */
public final class EntityFilter {

	private EntityFilter() {
	}

	/**
	 * The entities without repeats, each kept at its first place.
	 */
	public static ObjectList filter(ObjectList entities) {
		ObjectList result = new ObjectList();
		result.addAll(new LinkedHashSet(entities));
		return result;
	}
}
