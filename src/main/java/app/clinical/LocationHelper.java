package app.clinical;

/**
 * Access to the device location service (an AppointmentService set by the platform) and the
 * distance between two positions.
 */
public final class LocationHelper
{
	/** Mean radius of the earth in metres. */
	private static final double EARTH_RADIUS_METRES = 6371000.0;

	private static AppointmentService service = null;

	private LocationHelper()
	{
	}

	/** Sets the platform's location service; null when the device has none. */
	public static void setService(AppointmentService locationService)
	{
		service = locationService;
	}

	/** True when a location service is present and enabled. */
	public static boolean isAvailable()
	{
		return service != null && service.isEnabled();
	}

	/** The current position at the given precision for the action, or null when none could be had. */
	public static LocationResult requestLocation(LocationPrecision precision, AppointmentAction action)
	{
		if (!isAvailable())
			return null;
		ActionResult result = service.resolveAction(precision, action);
		if (result == null)
			return null;
		if (result instanceof LocationResult)
			return (LocationResult) result;
		return new LocationResult(result.getLatitude(), result.getLongitude());
	}

	/** Great-circle (haversine) distance in metres between two positions in decimal degrees. */
	public static double distanceInMetres(double lat1, double lon1, double lat2, double lon2)
	{
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		return EARTH_RADIUS_METRES * c;
	}
}
