package app.clinical;

/**
 * Size constants.
 */
public interface SizeConstants {

    /**
     * Value 35.
     */
    int THIRTY_FIVE = 35;
}
