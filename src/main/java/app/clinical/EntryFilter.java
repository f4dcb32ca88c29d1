/*
 * Shows the patient's schools after the entity's filters run on them; the entity must be a
 * SchoolFilter.
 */
package app.clinical;

public class EntryFilter extends FieldRenderer {
    @Override
    public void populate(Entity entity, Patient patient) {
        SchoolFilter entry = (SchoolFilter) entity;
        DataList schools = new DataList(patient.getSchools());
        entry.applyFilters(schools, patient);
        super.addEntries(schools, patient);
    }
}
