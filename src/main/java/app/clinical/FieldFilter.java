/*
 * Shows the patient's referrals after the entity's filters run on them; the entity must be a
 * ReferralsFilter.
 */
package app.clinical;

public class FieldFilter extends FieldRenderer {
    @Override
    public void populate(Entity entity, Patient patient) {
        ReferralsFilter entry = (ReferralsFilter) entity;
        DataList referrals = new DataList(patient.getReferrals());
        entry.applyFilters(referrals, patient);
        super.addEntries(referrals, patient);
    }
}
