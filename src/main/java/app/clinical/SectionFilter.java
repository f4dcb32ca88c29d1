/*
 * Shows the patient's referral allocations after the entity's filters run on them; the entity must
 * be a ReferralAllocationsFilter or the cast throws.
 */
package app.clinical;

public final class SectionFilter extends FieldRenderer {
    @Override
    public void populate(Entity entity, Patient patient) {
        ReferralAllocationsFilter entry = (ReferralAllocationsFilter) entity;
        DataList referralAllocations = new DataList(patient.getReferralAllocations());
        entry.applyFilters(referralAllocations, patient);
        super.addEntries(referralAllocations, patient);
    }
}
