package app.clinical;

/**
 * A source of measurements over time
 */
public interface MeasurementSource {

    /**
     * The limit of 500 entries is one fixed constant shared by every implementation.
     */
    public static final int MAX_ENTRIES = 500;

    String getName();

    Schedule getSchedule();

}
