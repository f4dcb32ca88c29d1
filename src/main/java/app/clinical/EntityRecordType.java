package app.clinical;

import java.util.Comparator;

/**
 * Record type whose records are loaded from the entity database by type id and shown as
 * EntityRecordCards, three to a row, in the order of getOrder.
 */
public abstract class EntityRecordType implements RecordTypeHandler
{
	/** The text shown on the card of the record. */
	protected abstract String describe(Entity entity);

	/** The order the records are shown in. */
	protected abstract Comparator getOrder();

	@Override
	public int getLevelCount()
	{
		return 3;
	}

	@Override
	public DataList loadRecords()
	{
		return EntityDatabase.getInstance().getAllEntities(getTypeId());
	}

	@Override
	public void applyToRecords(DataList records)
	{
		records.sortBy(getOrder());
	}

	@Override
	public DeletableContent createRecord(Entity entity)
	{
		return new EntityRecordCard(entity, describe(entity), getTypeId());
	}

	@Override
	public String getUniqueId(DeletableContent content)
	{
		return ((EntityRecordCard) content).getEntity().getUniqueId();
	}
}
