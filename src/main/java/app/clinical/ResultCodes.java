package app.clinical;

/**
 * Result codes, priority levels, and operation codes.
 */
public interface ResultCodes {

    /**
     * Result code 0.
     */
    int RESULT_0 = 0;

    /**
     * Result code 1.
     */
    int RESULT_1 = 1;

    /**
     * Result code 2.
     */
    int RESULT_2 = 2;

    /**
     * Result code -2.
     */
    int RESULT_NEG_2 = -2;

    /**
     * Result code -3.
     */
    int RESULT_NEG_3 = -3;

    /**
     * Priority value 0.
     */
    int PRIORITY_0 = 0;

    /**
     * Priority value 1.
     */
    int PRIORITY_1 = 1;

    /**
     * Priority value 2.
     */
    int PRIORITY_2 = 2;

    /**
     * Priority value 3.
     */
    int PRIORITY_3 = 3;

    /**
     * Priority value 4.
     */
    int PRIORITY_4 = 4;

    /**
     * Priority value 5.
     */
    int PRIORITY_5 = 5;

    /**
     * Priority value 6.
     */
    int PRIORITY_6 = 6;

    /**
     * Priority value 7.
     */
    int PRIORITY_7 = 7;

    /**
     * Priority value 8.
     */
    int PRIORITY_8 = 8;

    /**
     * Values 0, 2, 4 and 8.
     */
    ValueLists ALLOWED_SIZES = ValueLists.ofInts(new int[]{0, 2, 4, 8});

    /**
     * Scope code 0.
     */
    int SCOPE_0 = 0;

    /**
     * Scope code 1.
     */
    int SCOPE_1 = 1;

    /**
     * Scope code 2.
     */
    int SCOPE_2 = 2;
}
