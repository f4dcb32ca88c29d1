package app.clinical;

/**
 * Table metadata of {@link OrderableMedSettings} records, from {@link MultilexOrderableMed}.
 */
public final class OrderableMedSettingsMetadata extends ReferenceTableMetadata
{
	private static final OrderableMedSettingsMetadata INSTANCE = new OrderableMedSettingsMetadata();

	private OrderableMedSettingsMetadata()
	{
		super(MultilexOrderableMed.buildIndex());
	}

	public static OrderableMedSettingsMetadata getInstance()
	{
		return INSTANCE;
	}
}
