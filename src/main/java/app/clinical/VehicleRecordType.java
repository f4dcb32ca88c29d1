/*
 * Describes vehicle records (type id 61): their singular and plural names, a label made of the
 * display name and registration number, and an order by display name that ignores case.
 */
package app.clinical;

import java.util.Comparator;

/**
 * Vehicles (entity type 61) held on the device, by display name.
 */
public class VehicleRecordType extends EntityRecordType
{
	private static final Comparator BY_NAME = new Comparator()
	{
		@Override
		public int compare(Object a, Object b)
		{
			// Casts both arguments to Vehicle, so this order only suits lists that hold nothing
			// but vehicles.
			return ((Vehicle) a).getDisplayName().compareToIgnoreCase(((Vehicle) b).getDisplayName());
		}
	};

	@Override
	public String getDisplayName(boolean plural)
	{
		return plural ? "Vehicles" : "Vehicle";
	}

	@Override
	public int getTypeId()
	{
		return 61;
	}

	@Override
	protected String describe(Entity entity)
	{
		Vehicle vehicle = (Vehicle) entity;
		return vehicle.getDisplayName() + " (" + vehicle.getRegistrationNumber() + ")";
	}

	@Override
	protected Comparator getOrder()
	{
		return BY_NAME;
	}
}
