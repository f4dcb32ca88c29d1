package app.clinical;

/**
 * One due administration of a schedule slot: the slot and the date and time it falls due.
 */
public interface DoseEvent
{
	MedSchedule getEntry();

	FuzzyDate getSortDate();
}
