package app.clinical;

/**
 * Constants for identifying unknown values.
 */
public class UnknownValues {

    /**
     * Prefix marking unknown values.
     */
    public static final String UNKNOWN_PREFIX = "UNKNOWN_";
}
