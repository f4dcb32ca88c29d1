package app.clinical;

/**
 * An appointment as report filters see it (SelectionFilter, the patient's runnable slots): when it
 * starts and its status code.
 */
public interface AppointmentRecord
{
	FuzzyDate getStart();

	short getStatus();
}
