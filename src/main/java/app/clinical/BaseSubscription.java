package app.clinical;

/**
 * Base of the scoring configuration entities (scoring groups and their items): an ordered, filterable
 * stored entity with a name and a download priority.
 */
public abstract class BaseSubscription extends ItemFilterBase {

	public abstract int getPriority();

	/**
	 * The display name; each subclass overrides this or getName2, and the other follows it.
	 */
	public String getName() {
		return getName2();
	}

	public String getName2() {
		return getName();
	}
}
