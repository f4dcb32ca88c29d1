package app.clinical;

/**
 * An appointment as report filters see it: when it starts and its status code.
 */
public interface AppointmentRecord
{
	FuzzyDate getStart();

	Short getStatus();
}
