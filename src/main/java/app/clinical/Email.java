/*
 * Holds the record of an e-mail sent for a patient and maps each field to a same-named XML
 * attribute. On write, attributes equal to their default are skipped; on read, missing attributes
 * get that default. As a SummaryProvider it produces one detail line, naming the sending staff
 * member and the recipient. It also produces one summary section, which holds the subject and a
 * notice that the content cannot be shown. Both event dates come from the creation stamp. fromTag
 * and fromXml build a filled instance from a tag.
 */
package app.clinical;

public final class Email extends UniqueEntity implements //
        // Various inherited interfaces.
        SummaryProvider {
    //
    // Instance variables.
    //
    private String unitUid = "";
    /**
     * The creation stamp carries both the staff id and the date. Detail lines use the staff id,
     * and getDtEvent and getDtEventCreation use the date.
     */
    private StaffDateValue created = StaffDateValue.empty();
    private String patientUid = "";
    private String recipientEmail = "";
    private String emailSubject = "";
    private String blobUid = "";
    private long status = 0;
    /**
     * This starts at maxValue, but readFields sets it to null when StatusDate is absent.
     * writeFields then leaves the attribute out.
     */
    private FuzzyDate statusDate = FuzzyDate.maxValue();
    private StaffDateValue deleted = StaffDateValue.empty();

    //------------------------------------------------------------------------
    // Constructors.
    //------------------------------------------------------------------------

    public static Email fromTag(XmlTag tag) {
        // A blank instance is filled from the tag through the inherited fromData.
        Email email = new Email();
        email.fromData(tag);
        return email;
    }

    //------------------------------------------------------------------------
    // Persistence.
    //------------------------------------------------------------------------

    @Override
    public void writeFields(XmlTag tag, boolean isdb) {
        // Each default passed here must match the one readFields passes for the same attribute.
        // Otherwise a value equal to the default would not survive a write and read.
        tag.setAttributeIfChanged("UnitUid", this.unitUid, "ffffffffffffffff");
        this.created.save(tag, "Created");
        tag.setAttributeIfChanged("PatientUid", this.patientUid, "ffffffffffffffff");
        tag.setAttributeIfChanged("RecipientEmail", this.recipientEmail, "");
        tag.setAttributeIfChanged("EmailSubject", this.emailSubject, "");
        tag.setAttributeIfChanged("BlobUid", this.blobUid, "ffffffffffffffff");
        // The write default of -1 matches the read default at the Status read. A status of -1
        // therefore round-trips even though the field starts at 0.
        tag.setLongAttributeWithDefault("Status", Long.valueOf(this.status), -1);
        tag.setDateTimeIfNotNull("StatusDate", this.statusDate);
        this.deleted.save(tag, "Deleted");
    }

    @Override
    public void readFields(XmlTag tag) {
        this.unitUid = tag.getStringAttributeOr("UnitUid", "ffffffffffffffff");
        this.created.load(tag, "Created");
        this.patientUid = tag.getStringAttributeOr("PatientUid", "ffffffffffffffff");
        this.recipientEmail = tag.getStringAttributeOr("RecipientEmail", "");
        this.emailSubject = tag.getStringAttributeOr("EmailSubject", "");
        this.blobUid = tag.getStringAttributeOr("BlobUid", "ffffffffffffffff");
        this.status = tag.getLongAttributeOr("Status", -1L);
        // A missing StatusDate reads as null rather than the maxValue the field starts with.
        this.statusDate = tag.getDateTimeValueOr("StatusDate", (FuzzyDate) null);
        this.deleted.load(tag, "Deleted");
    }

    @Override
    public String getTagName() {
        return "Email";
    }


    //------------------------------------------------------------------------
    // Inherited from UniqueEntity; overriding methods.
    //------------------------------------------------------------------------

    public Email newBlank() {
        return new Email();
    }

    @Override
    public UniqueEntity createEmpty() {
        return newBlank();
    }


    //------------------------------------------------------------------------
    // Inherited from SummaryProvider.
    //------------------------------------------------------------------------

    @Override
    public Event getEvent() {
        // E-mails have no event, so SummaryProvider callers must handle a null event here.
        return null; // Not an event.
    }
    @Override
    public FuzzyDate getDtEvent() {
        return this.created.getDate();
    }
    @Override
    public FuzzyDate getDtEventCreation() {
        return this.created.getDate();
    }
    @Override
    public boolean getShouldBeDisplayed() {
        return true;
    }
    /**
     * The sender name is looked up from the staff id in the creation stamp, and the recipient is
     * the stored address.
     */
    @Override
    public DataList getDetailLines(Patient patient) {
        // One line only.
        String s = TranslationCalls.translateWithArgs("E-mail sent by {0} to {1}", StaffRole.staffNameFor(created.getStaffUniqueId()), this.recipientEmail);
        
        DataList details = new DataList();
        details.add(s);
        return details;
    }
    @Override
    public String getShortSummaryWeightings() {
        // There is one weight for the single detail line.
        return "%1";
    }
    @Override
    public DataList getSummaryLines(Patient patient) {
        // One line only.
        String s = TranslationCalls.translateWithArg("{0} - The content of this email currently cannot be displayed in Mobile Working", this.emailSubject);
        
        DataList l2 = new DataList();
        l2.add(s);
        // Summary lines are a list of sections. Here there is one section with one line, and
        // getExtraSummaryWeightings supplies its single weight.
        return DataList.singleton((Object) l2);
    }
    @Override
    public DataList getExtraSummaryWeightings() {
        return DataList.singleton("%1");
    }
    @Override
    public short getIcon() {
        return 13;
    }
    @Override
    public String getTypeDescription() {
        return TranslationCalls.translate("E-mail");
    }


    //------------------------------------------------------------------------
    // Specific content.
    //------------------------------------------------------------------------

    public String getUnitUid() {
        return this.unitUid;
    }
    public void setUnitUid(String unitUid) {
        this.unitUid = unitUid;
    }
    public StaffDateValue getCreated() {
        return this.created;
    }
    public void setCreated(StaffDateValue created) {
        this.created = created;
    }
    public String getPatientUid() {
        return this.patientUid;
    }
    public void setPatientUid(String patientUid) {
        this.patientUid = patientUid;
    }
    public String getRecipientEmail() {
        return this.recipientEmail;
    }
    public void setRecipientEmail(String recipientEmail) {
        this.recipientEmail = recipientEmail;
    }
    public String getEmailSubject() {
        return this.emailSubject;
    }
    public void setEmailSubject(String emailSubject) {
        this.emailSubject = emailSubject;
    }
    public String getBlobUid() {
        return this.blobUid;
    }
    public void setBlobUid(String blobUid) {
        this.blobUid = blobUid;
    }
    public long getStatus() {
        return this.status;
    }
    public void setStatus(long status) {
        this.status = status;
    }
    public FuzzyDate getStatusDate() {
        return this.statusDate;
    }
    public void setStatusDate(FuzzyDate statusDate) {
        this.statusDate = statusDate;
    }
    public StaffDateValue getDeleted() {
        return this.deleted;
    }
    public void setDeleted(StaffDateValue deleted) {
        this.deleted = deleted;
    }

    /**
     * Reads an email from a node of the patient tree, as fromTag does.
     */
    public static Email fromXml(XmlNode node) {
        // A node that is not an XmlTag makes the cast throw ClassCastException.
        return fromTag((XmlTag) node);
    }
}
