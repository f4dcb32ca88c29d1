/*
 * Links a target event to a visibility setting: the record is attached to the target event and
 * stores the unique id of the event that holds the setting, along with a deletion stamp.
 * createVisibility builds one and markDeleted soft-deletes it, while save and load carry both
 * fields as XML attributes.
 */
package app.clinical;

public class OnlineRecordVisibilityStatus extends AbstractClinicalEntry
{
    private String consultationVisibilityUid;
    private StaffDateValue deleted;

    public OnlineRecordVisibilityStatus()
    {
        this.consultationVisibilityUid = "";
        this.deleted = StaffDateValue.empty();
    }

    /**
     * initNew runs before the event and the uid are set; the status event supplies only its unique
     * id.
     */
    public static OnlineRecordVisibilityStatus createVisibility(final Event status, final Event target)
    {
        final OnlineRecordVisibilityStatus visibilityStatus = new OnlineRecordVisibilityStatus();
        visibilityStatus.initNew();
        visibilityStatus.setEvent(target);
        visibilityStatus.setConsultationVisibilityUid(status.getUniqueId());
        return visibilityStatus;
    }

    @Override
    public void save(final XmlTag element, final boolean completed)
    {
        element.setStringAttribute("ConsultationVisibilityUid", this.consultationVisibilityUid);
        // The lower-case prefix deleted is shared with load, and the two must match for the stamp
        // to survive a reload.
        this.deleted.save(element, "deleted");
    }

    @Override
    public void load(final XmlTag element)
    {
        this.consultationVisibilityUid = element.getStringAttributeOr("ConsultationVisibilityUid", "");
        this.deleted.loadFields(element, "deleted");
    }

    @Override
    public String getTagName()
    {
        return "OnlineRecordVisibilityStatus";
    }

    public OnlineRecordVisibilityStatus newInstance()
    {
        return new OnlineRecordVisibilityStatus();
    }

    /**
     * Stamps the current date and staff id into the existing deleted object, then marks the entity
     * dirty so the change is saved; from then on isDeleted returns true.
     */
    public void markDeleted()
    {
        this.deleted.setDate(FuzzyDate.now());
        this.deleted.setStaffUniqueId(Session2.getStaffUniqueId());
        this.markDirtyForSave();
    }

    /** The event (consultation) whose visibility this status sets: the event it is recorded on. */
    public String getLinkedEntityId()
    {
        return getEventUniqueId();
    }

    public String getConsultationVisibilityUid()
    {
        return this.consultationVisibilityUid;
    }

    public void setConsultationVisibilityUid(final String consultationVisibilityUid)
    {
        this.consultationVisibilityUid = consultationVisibilityUid;
    }

    public StaffDateValue getDeleted()
    {
        return this.deleted;
    }

    public void setDeleted(final StaffDateValue deleted)
    {
        this.deleted = deleted;
    }

    public boolean isDeleted()
    {
        return this.getDeleted().hasDate();
    }

    public UniqueEntity createNew()
    {
        return this.newInstance();
    }
}
