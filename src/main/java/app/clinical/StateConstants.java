package app.clinical;

/**
 * State, sub-state, mode and kind value definitions.
 */
public interface StateConstants {

    /**
     * State base value of 0L.
     */
    long STATE_BASE = 0L;

    /**
     * Primary state value of 1L.
     */
    long STATE_1 = 1L;

    /**
     * State constant 2L.
     */
    long STATE_2 = 2L;

    /**
     * State constant 3L.
     */
    long STATE_3 = 3L;

    /**
     * State constant 4L.
     */
    long STATE_4 = 4L;

    /**
     * State constant 5L.
     */
    long STATE_5 = 5L;

    /**
     * State constant 6L.
     */
    long STATE_6 = 6L;

    /**
     * State constant 7L.
     */
    long STATE_7 = 7L;

    /**
     * State constant 8L.
     */
    long STATE_8 = 8L;

    /**
     * State constant 9L.
     */
    long STATE_9 = 9L;

    /**
     * State constant 10L.
     */
    long STATE_10 = 10L;

    /**
     * Sub-state zero of 0L.
     */
    long SUB_STATE_0 = 0L;

    /**
     * Sub-state one of 1L.
     */
    long SUB_STATE_1 = 1L;

    /**
     * Mode value 0L.
     */
    long MODE_0 = 0L;

    /**
     * Mode value 1L.
     */
    long MODE_1 = 1L;

    /**
     * Mode value 2L.
     */
    long MODE_2 = 2L;

    /**
     * Kind constant 1.
     */
    int KIND_1 = 1;

    /**
     * Kind constant 2.
     */
    int KIND_2 = 2;

    /**
     * Kind constant 3.
     */
    int KIND_3 = 3;

    /**
     * Kind constant 4.
     */
    int KIND_4 = 4;
}
