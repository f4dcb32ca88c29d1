package app.clinical;

/**
 * Listener told when the user leaves a field.
 */
public interface LeaveListener {
}
