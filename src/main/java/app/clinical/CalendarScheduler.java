package app.clinical;

/**
 * A date input field that picks a date and time for a schedule.
 */
public interface CalendarScheduler extends DateFieldView
{
}
