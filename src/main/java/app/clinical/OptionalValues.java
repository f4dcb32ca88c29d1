package app.clinical;

/**
 * Option, level and state constants with their display texts.
 */
public interface OptionalValues {

    /**
     * Index position zero.
     */
    short OPTION_ZERO = 0;

    /**
     * Index position one.
     */
    short OPTION_ONE = 1;

    /**
     * Index position two.
     */
    short OPTION_TWO = 2;

    /**
     * Index position three.
     */
    short OPTION_THREE = 3;

    /**
     * Empty text constants.
     */
    String EMPTY_TEXT = "";

    /**
     * Yes response text.
     */
    String TEXT_YES = "Yes";

    /**
     * No response text.
     */
    String TEXT_NO = "No";

    /**
     * Unknown response text.
     */
    String TEXT_UNKNOWN = "Unknown";

    /**
     * Level zero.
     */
    short LEVEL_ZERO = 0;

    /**
     * Level one.
     */
    short LEVEL_ONE = 1;

    /**
     * Level two.
     */
    short LEVEL_TWO = 2;

    /**
     * State zero.
     */
    short STATE_ZERO = 0;

    /**
     * State one.
     */
    short STATE_ONE = 1;

    /**
     * State two.
     */
    short STATE_TWO = 2;

    /**
     * State three.
     */
    short STATE_THREE = 3;

    /**
     * Empty string constant.
     */
    String EMPTY_TEXT_ALT = "";

    /**
     * Has Capacity text constant.
     */
    String TEXT_HAS_CAPACITY = "Has Capacity";

    /**
     * Lacks Capacity text constant.
     */
    String TEXT_LACKS_CAPACITY = "Lacks Capacity";

    /**
     * Not known text constant.
     */
    String TEXT_NOT_KNOWN = "Not known";

    /**
     * Long value -2.
     */
    Long LONG_MINUS_TWO = new Long(-2L);
}
