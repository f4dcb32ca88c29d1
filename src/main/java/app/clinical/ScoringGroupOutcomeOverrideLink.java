/*
 * Records that one scoring group outcome overrides another within a group, with created and
 * deleted stamps, and moves these to and from an XML tag. readFrom and writeTo share one default
 * string for the three uids: readFrom uses it for a missing attribute, and writeTo passes it to
 * setAttributeIfChanged. overridenUidKey lets DataList.filterEqual match links on their overridden
 * uid. ScoringGroupOutcome.isInAnyOf uses it on the type 108 entities this class reports.
 */
package app.clinical;

public class ScoringGroupOutcomeOverrideLink extends ItemFilterBase {

    private String scoringGroupUid = "";
    private String overridenUid = "";
    private String overridingUid = "";
    /**
     * Both stamps start from StaffDateValue.empty and are loaded in place by readFrom.
     */
    private StaffDateValue created = StaffDateValue.empty();
    private StaffDateValue deleted = StaffDateValue.empty();

    public static final Transformer overridenUidKey = new OverridenUidKey();

    public ScoringGroupOutcomeOverrideLink newInstance() {
        return new ScoringGroupOutcomeOverrideLink();
    }

    @Override
    public void readFrom(XmlTag tag) {
        scoringGroupUid = tag.getAttributeOr("ScoringGroupUid", "ffffffffffffffff");
        overridenUid = tag.getAttributeOr("ScoringGroupOutcomeOverridenUid", "ffffffffffffffff");
        overridingUid = tag.getAttributeOr("ScoringGroupOutcomeOverridingUid", "ffffffffffffffff");
        created.load(tag, "Created");
        deleted.load(tag, "Deleted");
    }

    @Override
    public void writeTo(XmlTag tag, boolean writeAll) {
        tag.setAttributeIfChanged("ScoringGroupUid", scoringGroupUid, "ffffffffffffffff");
        tag.setAttributeIfChanged("ScoringGroupOutcomeOverridenUid", overridenUid, "ffffffffffffffff");
        tag.setAttributeIfChanged("ScoringGroupOutcomeOverridingUid", overridingUid, "ffffffffffffffff");
        created.save(tag, "Created");
        deleted.save(tag, "Deleted");
    }

    @Override
    public String getTagName() {
        return "ScoringGroupOutcomeOverrideLink";
    }

    @Override
    public boolean isSynced() {
        return false;
    }

    @Override
    public String getEntityDisplayName() {
        return TranslationCalls.translate("Scoring Group Outcome Override Link");
    }

    @Override
    public boolean isStorable() {
        return true;
    }

    @Override
    public int getTypeId() {
        return 108;
    }

    @Override
    public int getOrder() {
        return 475;
    }

    @Override
    public boolean isFilterActive() {
        return Session2.isRoleSubCodeThree();
    }

    @Override
    public boolean isNewRecord() {
        // A link counts as new until it carries a deletion date.
        return !isDeleted();
    }

    public boolean isDeleted() {
        return deleted.hasDate();
    }

    @Override
    public DataList getStorableFields() {
        DataList items = new DataList();
        // The overriding uid is the only storable field.
        items.add(overridingUid);
        return items;
    }

    // Public properties
    public String getOverridenUid() {
        return overridenUid;
    }

    @Override
    public UniqueEntity getEntity() {
        return newInstance();
    }
}
