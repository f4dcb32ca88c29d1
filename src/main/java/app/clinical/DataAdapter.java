package app.clinical;

/**
 * A {@link DataConnectAdapter} as the UI widgets hand it out: the binding of one widget to a
 * property of its source object.
 */
public abstract class DataAdapter extends DataConnectAdapter
{
	protected DataAdapter(DataConnect dataConnect)
	{
		super(dataConnect);
	}
}
