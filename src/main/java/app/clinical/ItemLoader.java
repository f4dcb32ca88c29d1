/*
 * Builds one entity of the given type for one unique id and appends it to a results list that may
 * be shared with other loaders.
 */
package app.clinical;

class ItemLoader implements Runnable
{
	final int index;

	final String uniqueId;

	final DataList results;

	final UniqueIdsListHandler owner;


	ItemLoader(UniqueIdsListHandler owner, final int index, final String uniqueId,
		final DataList results)
	{
		this.owner = owner;
		this.index = index;
		this.uniqueId = uniqueId;
		this.results = results;
	}

	@Override
	public void run()
	{
		// The stored index is passed as the entity type, so the created entity must be a
		// StorableEntity or the cast throws.
		final StorableEntity entity = (StorableEntity)EntityDatabase.createEntity(index);
		entity.setUniqueId(uniqueId);
		results.add(entity);
	} // run
}
