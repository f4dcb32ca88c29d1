/*
 * Shows the patient's vaccination consents after the entity's filters run on them; the entity must
 * be a VaccinationConsentFilter or the cast throws.
 */
package app.clinical;

public final class AlertFilter extends FieldRenderer {
    @Override
    public void populate(Entity entity, Patient patient) {
        VaccinationConsentFilter entry = (VaccinationConsentFilter) entity;
        DataList vaccinationConsents = new DataList(patient.getVaccinationConsents());
        entry.applyFilters(vaccinationConsents, patient);
        super.addEntries(vaccinationConsents, patient);
    }
}
