package app.clinical;

/**
 * A local record of a mappings of shortcuts to doses.
 */
public class DoseShortcut extends RefreshableEntity {

    /**
     * A fresh shortcut has empty strings, a creation time of now and a deleted date of the max
     * value. readFields replaces every field with the raw attribute.
     */
    private String shortcut = "";
    private String dose = "";
    private FuzzyDate created = FuzzyDate.now();
    private FuzzyDate deleted = FuzzyDate.maxValue();
    private String createdBy = "";
    private String deletedBy = "";
    private String equivalentTimes = "";

    @Override
    public void writeFields(final XmlTag tag, final boolean full) {
        tag.setStringAttribute("Shortcut", this.shortcut);
        tag.setStringAttribute("Dose", this.dose);
        tag.setDateTimeAttribute("Created", this.created);
        tag.setDateTimeAttribute("Deleted", this.deleted);
        tag.setStringAttribute("CreatedBy", this.createdBy);
        tag.setStringAttribute("DeletedBy", this.deletedBy);
        tag.setStringAttribute("EquivalentTimes", this.equivalentTimes);
    }

    @Override
    public void readFields(final XmlTag tag) {
        this.shortcut = tag.getAttribute("Shortcut");
        this.dose = tag.getAttribute("Dose");
        this.created = tag.getDateTimeRaw("Created");
        this.deleted = tag.getDateTimeRaw("Deleted");
        this.createdBy = tag.getAttribute("CreatedBy");
        this.deletedBy = tag.getAttribute("DeletedBy");
        this.equivalentTimes = tag.getAttribute("EquivalentTimes");
    }

    @Override
    public String getEntityName() {
        return TranslationCalls.translate("Dose Shortcut");
    }

    @Override
    public String getTagName() {
        return "DoseShortcut";
    }

    @Override
    public boolean isNewRecord() {
        // A record counts as new exactly when it is not current. Both depend only on the deleted
        // date.
        return !this.isCurrent();
    }

    @Override
    public boolean isSynced() {
        // Never synced, and isStorable returns false: these shortcuts are kept locally only.
        return false;
    }

    @Override
    public int getEntityType() {
        // Must match the type passed to loadEntities in getAll.
        return 83;
    }

    private boolean isCurrent() {
        // Current means the deleted date is not valid. Setting a valid deleted date makes
        // isCurrent false and isNewRecord true.
        return !this.deleted.isValid();
    }

    /**
     *
     * @return the shortcut
     */
    public String getShortcut() {
        return this.shortcut;
    }

    /**
     *
     * @param sh the short cut
     */
    public void setShortcut(final String sh) {
        this.shortcut = sh;
    }

    /**
     *
     * @return the dose
     */
    public String getDose() {
        return this.dose;
    }

    /**
     *
     * @param dose the dose
     */
    public void setDose(final String dose) {
        this.dose = dose;
    }

    /**
     *
     * @return when the shortcut was created
     */
    public FuzzyDate getCreated() {
        return this.created;
    }

    /**
     *
     * @param c set when it was created
     */
    public void setCreated(final FuzzyDate c) {
        this.created = c;
    }

    /**
     *
     * @return when the short cut was deleted.
     */
    public FuzzyDate getDeleted() {
        return this.deleted;
    }

    /**
     *
     * @param dd when was it deleted
     */
    public void setDeleted(final FuzzyDate dd) {
        this.deleted = dd;
    }

    /**
     *
     * @return who created it
     */
    public String getCreatedBy() {
        return this.createdBy;
    }

    /**
     *
     * @param c who created it
     */
    public void setCreatedBy(final String c) {
        this.createdBy = c;
    }

    /**
     *
     * @return who deleted it
     */
    public String getDeletedBy() {
        return this.deletedBy;
    }

    /**
     *
     * @param dd who deleted it
     */
    public void setDeletedBy(final String dd) {
        this.deletedBy = dd;
    }

    /**
     *
     * @return the equivalent times of the shortcut
     */
    public String getEquivalentTimes() {
        return this.equivalentTimes;
    }

    /**
     *
     * @param t the equivalent times of the shortcut
     */
    public void setEquivalentTimes(final String t) {
        this.equivalentTimes = t;
    }

    /**
     * This is a local only record.
     * @return false
     */
    @Override
    public boolean isStorable() {
        return false;
    }

    /** The stored shortcuts, as getAll. */
    public static DataList getAllShortcuts() {
        return getAll();
    }

    /** The shortcut text a dose is matched against, as getShortcut. */
    public String getLocationName() {
        return getShortcut();
    }

    /**
     *
     * @return a list of the stored dose shortcuts.
     */
    public static DataList getAll() {
        // Uses the same type number as getEntityType; change both together.
        return EntityDatabase.getInstance().loadEntities(83);
    }
}
