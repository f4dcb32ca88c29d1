package app.clinical;

/**
 * The binary record the entity store creates for entity 50 when it loads one.
 */
public class SecondaryCachedData extends CachedData2
{
	@Override
	public UniqueEntity newInstance()
	{
		return new SecondaryCachedData();
	}
}
