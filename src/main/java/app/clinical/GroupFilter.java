/*
 * Shows the patient's reminders after the entity's filters run on them; the entity must be a
 * RemindersFilter.
 */
package app.clinical;

public class GroupFilter extends FieldRenderer {
    @Override
    public void populate(Entity entity, Patient patient) {
        RemindersFilter entry = (RemindersFilter) entity;
        DataList reminders = new DataList(patient.getReminders());
        entry.applyFilters(reminders, patient);
        super.addEntries(reminders, patient);
    }
}
