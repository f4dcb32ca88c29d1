package app.clinical;

/**
 * Something a row shows as a coloured status dot (an escalation row shows its patient's).
 */
public interface StatusDot {
}
