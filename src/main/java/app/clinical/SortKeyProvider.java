package app.clinical;

/**
 * Provides the record, time key, slot and team of an item.
 */
public interface SortKeyProvider
{
	/**
	 * Transformer that extracts the record of a provider.
	 */

	public static final Transformer recordKeyExtractor = new RecordKeyExtractor();

	/**
	 * Transformer that extracts the slot of a provider.
	 */

	public static final Transformer timeKeyExtractor = new TimeKeyExtractor();

	/**
	 * Sorts by the record id of the provider's slot.
	 */

	public static final FieldComparator nameKeyExtractor = new NameKeyExtractor();


	/**
	 * Returns the ActionContext of the holder.
	 */

	public ActionContext getRecord();

	/**
	 * Returns the time key of the holder.
	 */

	public Annotation getTimeKey();

	/**
	 * Returns the slot of the holder.
	 */

	public ScoredItem2 getSlot();

	/**
	 * Returns the team of the holder.
	 */

	public EntityKeyed getTeam();



}
