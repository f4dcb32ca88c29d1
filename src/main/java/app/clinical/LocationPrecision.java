package app.clinical;

/**
 * How precise a device location must be when an appointment action asks for one.
 */
public enum LocationPrecision {
	/** Only a precise (GPS-grade) fix is accepted. */
	REQUIRE_PRECISE
}
