/*
 * Shows the patient's special notes after filterEntries runs on them; the entity must be a
 * SpecialNotesFilter.
 */
package app.clinical;

public class ContactFilter extends FieldRenderer {
    @Override
    public void populate(Entity entity, Patient patient) {
        SpecialNotesFilter entry = (SpecialNotesFilter) entity;
        DataList specialNotes = new DataList(patient.getSpecialNotes());
        entry.filterEntries(specialNotes);
        super.addEntries(specialNotes, patient);
    }
}
