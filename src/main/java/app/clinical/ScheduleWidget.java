package app.clinical;

/**
 * Schedule widget (MobileScreen.newSchedule) that shows a template's schedule for a patient.
 */
public interface ScheduleWidget extends Toggleable {
    /** Shows the schedule of this template for this patient. */
    void onSelect(Template template, Patient patient);
}
