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
	public static DataList filter(DataList entities) {
		DataList result = new DataList();
		result.addAll(new LinkedHashSet(entities));
		return result;
	}
}
