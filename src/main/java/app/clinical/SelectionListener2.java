package app.clinical;

/**
 * Schedule widget (BaseScreen2.newSchedule) that shows a template's schedule for a patient.
 */
public interface SelectionListener2 extends Toggleable {
    /** Shows the schedule of this template for this patient. */
    void onSelect(Template template, Patient patient);
}
