/*
 * Checks that EntityDatabase.purgeEntities deletes every entity the store lists for a type. The
 * fake store returns two travel times, accepts any save and records the unique ids passed to
 * deleteEntities.
 */
package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class EntityDatabaseTest
{
	@Test
	void purgeDeletesEveryEntityOfTheType()
	{
		TravelTime first = new TravelTime();
		// Each instance gets its own unique id before the store hands it out, so the deletions can
		// be matched by id.
		first.assignNewUniqueId();
		TravelTime second = new TravelTime();
		second.assignNewUniqueId();
		DataList deleted = new DataList();
		EntityDatabase.setInstance(new LocalDataStore()
		{
			@Override
			public DataList getAllEntities(int entityId)
			{
				return DataList.of(first, second);
			}

			@Override
			public boolean saveEntities(DataList entities)
			{
				return true;
			}

			@Override
			public boolean deleteEntities(int entityId, DataList uniqueIds)
			{
				deleted.addAll(uniqueIds);
				return true;
			}
		});
		EntityDatabase.purgeEntities(first.getEntityId());
		// Expects both ids, first then second, as getAllEntities listed them.
		assertEquals(DataList.of(first.getUniqueId(), second.getUniqueId()), deleted);
	}
}
