/*
 * Records a public holiday date, optionally tied to one unit, with who created or removed it and
 * when. It is persisted under the tag "BankHoliday" and indexed by its date key. hasHolidayOn and
 * hasUniversalHolidayOn search the entity database by type code 103 and that key. The first keeps
 * holidays active for the signed-in unit; the second keeps holidays whose unit uid passes
 * isUniqueIdUnset. isActiveForCurrentUnit puts the removal check ahead of the unit check.
 */
package app.clinical;

import java.util.Collection;

public final class BankHoliday
extends ItemFilterBase
implements MovableItemList {
    /**
     * Starts empty, but load falls back to "ffffffffffffffff" and writeRecord compares against
     * that same string, so a loaded record round-trips it.
     */
    private String unitUid = "";
    private FuzzyDate eventDate = FuzzyDate.minValue();
    private String description = "";
    private String createdByStaffUid = "";
    private FuzzyDate creationDate = FuzzyDate.now();
    private String removedByStaffUid = "";
    private FuzzyDate removalDate = FuzzyDate.maxValue();
    private FuzzyDate touchDate = FuzzyDate.now();
    private FuzzyDate startTime = FuzzyDate.emptyTime();
    private FuzzyDate endTime = FuzzyDate.emptyTime();

    @Override
    public void load(XmlTag recordTag) {
        this.unitUid = recordTag.getAttributeOr("UnitUid", "ffffffffffffffff");
        // eventDate keeps the field default when DEvent is absent, so getStorableFields can use it.
        this.eventDate = recordTag.getDateAttributeOr("DEvent", FuzzyDate.minValue());
        this.description = recordTag.getAttributeOr("Description", "");
        this.createdByStaffUid = recordTag.getAttributeOr("StaffMemberCreatedByUid", "ffffffffffffffff");
        // The creation, removal and touch dates fall back to null when absent, which replaces the
        // field initialisers. isRemoved allows for a null removal date.
        this.creationDate = recordTag.getDateTimeValueOr("DtCreation", (FuzzyDate)null);
        this.removedByStaffUid = recordTag.getAttributeOr("StaffMemberRemovedByUid", "ffffffffffffffff");
        this.removalDate = recordTag.getDateTimeValueOr("DtRemoved", (FuzzyDate)null);
        this.touchDate = recordTag.getDateTimeValueOr("DtTouch", (FuzzyDate)null);
        // Start and end times also fall back to null, not to FuzzyDate.emptyTime().
        this.startTime = recordTag.getDateTimeOrFallback("TStart", (FuzzyDate)null);
        this.endTime = recordTag.getDateTimeOrFallback("TEnd", (FuzzyDate)null);
    }

    @Override
    public void writeRecord(XmlTag xml, boolean includeConfidential) {
        xml.setAttributeIfChanged("UnitUid", this.unitUid, "ffffffffffffffff");
        xml.setDateTimeAttribute("DEvent", this.eventDate);
        xml.setAttributeValue("Description", this.description);
        xml.setAttributeIfChanged("StaffMemberCreatedByUid", this.createdByStaffUid, "ffffffffffffffff");
        xml.setDateTimeAttribute("DtCreation", this.creationDate);
        xml.setAttributeIfChanged("StaffMemberRemovedByUid", this.removedByStaffUid, "ffffffffffffffff");
        xml.setDateTimeAttribute("DtRemoved", this.removalDate);
        xml.setDateTimeAttribute("DtTouch", this.touchDate);
        xml.setTimeAttribute("TStart", this.startTime);
        xml.setTimeAttribute("TEnd", this.endTime);
    }

    @Override
    public String getTagName() {
        return "BankHoliday";
    }

    /**
     * Returns a new, empty holiday. getEntity uses it.
     */
    public BankHoliday copy() {
        return new BankHoliday();
    }

    @Override
    public String getEntityDisplayName() {
        return "Public Holiday";
    }

    @Override
    public int getTypeCode() {
        return 103;
    }

    /**
     * The only index key is the event date's toDateKey() form. hasHolidayOn and
     * hasUniversalHolidayOn search with the same form, so the two must stay in step.
     */
    @Override
    public DataList getStorableFields() {
        return DataList.singleton(this.eventDate.toDateKey());
    }

    /**
     * Returns on the first match. No results, or none active for the current unit, gives false.
     */
    public static boolean hasHolidayOn(FuzzyDate date) {
        String searchTerm = date.toDateKey();
        DataList results = EntityDatabase.getInstance().searchEntities(103, searchTerm);
        for (int i = 0; i < results.size(); ++i) {
            if (!((BankHoliday)results.get(i)).isActiveForCurrentUnit()) continue;
            return true;
        }
        return false;
    }

    /**
     * Matches only holidays with no unit set, wherever the user is signed in.
     */
    public static boolean hasUniversalHolidayOn(FuzzyDate date) {
        String searchTerm = date.toDateKey();
        DataList results = EntityDatabase.getInstance().searchEntities(103, searchTerm);
        for (int i = 0; i < results.size(); ++i) {
            if (!((BankHoliday)results.get(i)).isUnitUnset()) continue;
            return true;
        }
        return false;
    }

    public boolean isUnitUnset() {
        return isUniqueIdUnset(this.unitUid);
    }

    /**
     * Removed means a removal date is present and isValid() reports false for it.
     */
    public boolean isRemoved() {
        return this.removalDate != null && !this.removalDate.isValid();
    }

    /**
     * The removal check comes first, so a removed holiday is inactive even if it has no unit. A
     * holiday with no unit applies to everyone. Otherwise the unit uid must equal the current
     * user's unique id.
     */
    public boolean isActiveForCurrentUnit() {
        if (this.isRemoved()) {
            return false;
        }
        if (this.isUnitUnset()) {
            return true;
        }
        return Session2.getCurrentUserUniqueId().equals(this.unitUid);
    }

    @Override
    public int getItemCount() {
        return 2;
    }

    /**
     * Ignores both indexes. It loads every type-103 entity and saves them back, skipping the save
     * when there are none.
     */
    @Override
    public void swapItems(int index1, int index2) {
        DataList allBankHolidays = EntityDatabase.getInstance().getAllSearchable(103);
        if (!CollectionUtils.isEmpty((Collection) allBankHolidays)) {
            EntityDatabase.getInstance().saveEntities(allBankHolidays);
        }
    }

    /**
     * Not storable, never synced and always reported as new, whatever its fields hold.
     */
    @Override
    public boolean isStorable() {
        return false;
    }

    @Override
    public int getOrder() {
        return 10;
    }

    /**
     * The filter applies only under role sub code three.
     */
    @Override
    public boolean isFilterActive() {
        return Session2.isRoleSubCodeThree();
    }

    @Override
    public boolean isNewRecord() {
        return true;
    }

    @Override
    public boolean isSynced() {
        return false;
    }

    @Override
    public UniqueEntity getEntity() {
        return this.copy();
    }
}
