package app.clinical;

/**
 * The entity the store creates for entity type 120; it carries no fields of its own.
 */
public class RecordType120 extends StorableEntity
{
	public static final int ENTITY_ID = 120;

	@Override
	public int getEntityId()
	{
		return ENTITY_ID;
	}

	@Override
	public int getEntityType()
	{
		return ENTITY_ID;
	}

	/** The user store keeps a table per stored type, named by this tag. */
	@Override
	public String getTagName()
	{
		return "RecordType120";
	}

	@Override
	public DataList getStorableFields()
	{
		return new DataList();
	}

	@Override
	public DisplayableMessage createAdapter()
	{
		return null;
	}

	@Override
	public Entity getEntity()
	{
		return new RecordType120();
	}

	@Override
	public void writeFields(XmlTag record, boolean sync)
	{
	}

	@Override
	public void readFields(XmlTag record)
	{
	}
}
