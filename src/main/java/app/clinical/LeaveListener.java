package app.clinical;

/**
 * Listener told when the user leaves a field.
 */
public interface LeaveListener {
    /** Whether the user may leave the patient now. */
    boolean canLeave(Patient patient);

    /** Saves what must be kept before the user leaves the patient. */
    void saveOnLeave(Patient patient);
}
