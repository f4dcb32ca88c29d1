package app.clinical;

/**
 * Base of the platform data-connect adapters; a subclass finds the default source object, for
 * example from the widget's parents.
 */
public abstract class BaseDataConnectAdapter extends DataAdapter
{
	protected BaseDataConnectAdapter(DataConnect dataConnect)
	{
		super(dataConnect);
	}

	@Override
	protected abstract SourceObject createDefaultSourceObject();
}
