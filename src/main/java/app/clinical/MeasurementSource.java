package app.clinical;

/**
 * A source of measurements over time
 */
public interface MeasurementSource
{
    /**
     * The limit of 500 entries is one fixed constant shared by every implementation.
     */
    public static final int MAX_ENTRIES = 500;

	/**
	 * Returns nothing, so results go through the supplied callback.
	 */
	void populate(XmlTag node, ServerRequest request, ServerCallResult callback);

	boolean isEnabled();

	String getCode();

	String getName();

	String getUnits();

    /**
     * Sources without a schedule of their own (such as the software updater) have none: null.
     */
    default Schedule getSchedule()
    {
        return null;
    }

    /** The version of the source's data (for the software updater, the checksum of the installed jar). */
    default String getVersionName()
    {
        return getName();
    }

    /** The version text appended to the device id; blank when there is none. */
    default String getVersionInfo()
    {
        return StringUtils.nullToEmpty(getVersionName());
    }

    default boolean hasVersionInfo()
    {
        return !StringUtils.isBlank(getVersionInfo());
    }
}
