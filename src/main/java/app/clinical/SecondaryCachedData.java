package app.clinical;

/**
 * The binary record the entity store creates for entity 50 when it loads one.
 */
public class SecondaryCachedData extends BinaryData
{
	@Override
	public UniqueEntity newInstance()
	{
		return new SecondaryCachedData();
	}
}
