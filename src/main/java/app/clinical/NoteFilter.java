/*
 * Shows the patient's vaccinations after the entity's filters run on them; the entity must be a
 * VaccinationFilter.
 */
package app.clinical;

public class NoteFilter extends FieldRenderer {
    @Override
    public void populate(Entity entity, Patient patient) {
        VaccinationFilter entry = (VaccinationFilter) entity;
        DataList vaccinations = new DataList(patient.getVaccinations());
        entry.applyFilters(vaccinations, patient);
        super.addEntries(vaccinations, patient);
    }
}
