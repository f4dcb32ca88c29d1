package app.clinical;

/**
 * The answer of the device location service to an appointment action: the position it found.
 */
public interface ActionResult
{
	double getLatitude();

	double getLongitude();
}
