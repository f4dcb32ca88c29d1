package app.clinical;

public interface MeasurementSource
{
	/**
	 * Returns nothing, so results go through the supplied callback.
	 */
	void populate(XmlTag node, ServerRequest request, ServerCallResult callback);

	boolean isEnabled();

	String getCode();

	String getName();

	String getUnits();
}
