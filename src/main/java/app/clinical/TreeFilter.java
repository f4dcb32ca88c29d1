package app.clinical;

public class TreeFilter extends FieldRenderer {
    @Override
    public void populate(Entity entity, Patient patient) {
        SensitivityAllergyFilter entry = (SensitivityAllergyFilter) entity;
        // Unlike its siblings, this passes the patient's own list to filter, not a new DataList.
        DataList sensitivityAllergies = patient.getSensitivityAllergies();
        entry.applyFilters(sensitivityAllergies, patient);
        super.addEntries(sensitivityAllergies, patient);
    }
}
