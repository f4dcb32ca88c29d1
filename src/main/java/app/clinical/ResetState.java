/*
 * Whether to reset state, and whether a no-reset outcome followed a failure.
 */
package app.clinical;

public enum ResetState {
    RESET_STATE,
    DO_NOT_RESET_STATE,
    FAILED_DO_NOT_RESET_STATE
}
