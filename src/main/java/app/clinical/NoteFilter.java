package app.clinical;

public class NoteFilter extends FieldRenderer {
    @Override
    public void populate(Entity entity, Patient patient) {
        // Entity must be a VaccinationFilter; the list is filtered before addEntries.
        VaccinationFilter entry = (VaccinationFilter) entity;
        ObjectList vaccinations = new ObjectList(patient.getVaccinations());
        entry.filter(vaccinations, patient);
        super.addEntries(vaccinations, patient);
    }
}
