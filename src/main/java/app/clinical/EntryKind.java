package app.clinical;

/**
 * The kinds of calendar entries the notifier adds for the user.
 */
public enum EntryKind
{
	APPOINTMENT,
	MEDICATION
}
