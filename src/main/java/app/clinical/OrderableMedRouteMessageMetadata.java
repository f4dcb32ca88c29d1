/*
 * Holds one shared metadata object for orderable medication route messages, built once at class
 * load from MultilexOrderableMedRouteMessages.buildIndex().
 */
package app.clinical;

/**
 * Table metadata of {@link OrderableMedRouteMessage} records, from {@link MultilexOrderableMedRouteMessages}.
 */
public final class OrderableMedRouteMessageMetadata extends ReferenceTableMetadata
{
	private static final OrderableMedRouteMessageMetadata INSTANCE = new OrderableMedRouteMessageMetadata();

	private OrderableMedRouteMessageMetadata()
	{
		super(MultilexOrderableMedRouteMessages.buildIndex());
	}

	public static OrderableMedRouteMessageMetadata getInstance()
	{
		// Every caller gets this same instance.
		return INSTANCE;
	}
}
