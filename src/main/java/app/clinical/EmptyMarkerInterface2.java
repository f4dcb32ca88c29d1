package app.clinical;

/**
 * Declares no methods, so implementing it adds no obligations.
 */
public interface EmptyMarkerInterface2
{
	// Marker interface.
}
