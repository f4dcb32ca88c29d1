/*
 * Immutable latitude and longitude pair returned as an ActionResult;
 * LocationHelper.requestLocation builds one from any other kind of result.
 */
package app.clinical;

/**
 * A device position in decimal degrees.
 */
public final class LocationResult implements ActionResult
{
	private final double latitude;
	private final double longitude;

	public LocationResult(double latitude, double longitude)
	{
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public double getLatitude()
	{
		return latitude;
	}

	@Override
	public double getLongitude()
	{
		return longitude;
	}
}
