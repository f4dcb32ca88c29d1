/*
 * Stores one request/response pair linked to a patient as an XML record tagged "AuditMessage". The
 * creation time is set when the object is constructed. load reads the six fields back from the
 * same attribute names that writeRecord uses, including the lower-case "patientId", and
 * loadFromData goes through fromData. createSyncTask wraps the message in a
 * SaveAuditMessageRequest, and createDefault returns one that has already been through initNew.
 */
package app.clinical;

public final class AuditMessage
extends StorableEntity {
    private FuzzyDate created = FuzzyDate.now();
    private String patientId = null;
    private String requestUid = null;
    private String requestMessage = null;
    private String responseUid = null;
    private String responseMessage = null;

    @Override
    public void load(XmlTag recordTag) {
        // Overwrites the construction-time default with whatever getDateTimeRaw returns for
        // Created.
        this.created = recordTag.getDateTimeRaw("Created");
        this.patientId = recordTag.getAttribute("patientId");
        this.requestUid = recordTag.getAttribute("RequestUid");
        this.requestMessage = recordTag.getAttribute("RequestMessage");
        this.responseUid = recordTag.getAttribute("ResponseUid");
        this.responseMessage = recordTag.getAttribute("ResponseMessage");
    }

    @Override
    public void writeRecord(XmlTag xml, boolean includeConfidential) {
        // Created is always written. The other five are written only when not blank.
        xml.setDateTimeAttribute("Created", this.created);
        xml.setAttributeIfNotBlank("patientId", this.patientId);
        xml.setAttributeIfNotBlank("RequestUid", this.requestUid);
        xml.setAttributeIfNotBlank("RequestMessage", this.requestMessage);
        xml.setAttributeIfNotBlank("ResponseUid", this.responseUid);
        xml.setAttributeIfNotBlank("ResponseMessage", this.responseMessage);
    }

    @Override
    public void loadFromData(XmlTag recordTag) {
        this.fromData(recordTag);
    }

    @Override
    public XmlTag toData() {
        return this.toRecord(false);
    }

    /**
     * Returns an empty list, so nothing in this record is offered as a search field.
     */
    @Override
    public DataList getStorableFields() {
        return new DataList(0);
    }

    @Override
    public CachedMessage createSyncTask() {
        return new SaveAuditMessageRequest(this);
    }

    @Override
    public int getTypeCode() {
        return 63;
    }

    @Override
    public String getTagName() {
        return "AuditMessage";
    }

    @Override
    public UniqueEntity getEntity() {
        return new AuditMessage();
    }

    public FuzzyDate getCreated() {
        return this.created;
    }

    public void setCreated(FuzzyDate created) {
        this.created = created;
    }

    /** When the message was received (its creation date). */
    public FuzzyDate getLocationName() {
        return created;
    }

    public String getPatientId() {
        return this.patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getRequestUid() {
        return this.requestUid;
    }

    public void setRequestUid(String requestUid) {
        this.requestUid = requestUid;
    }

    public String getRequestMessage() {
        return this.requestMessage;
    }

    public void setRequestMessage(String requestMessage) {
        this.requestMessage = requestMessage;
    }

    public String getResponseUid() {
        return this.responseUid;
    }

    public void setResponseUid(String responseUid) {
        this.responseUid = responseUid;
    }

    public String getResponseMessage() {
        return this.responseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    /**
     * initNew runs before the message is handed out, so callers receive it already initialised.
     */
    public static AuditMessage createDefault() {
        AuditMessage message = new AuditMessage();
        message.initNew();
        return message;
    }

    /**
     * Each call builds a new SaveAuditMessageRequest.
     */
    public OverviewItem getCompletedItems() {
        return this.createSyncTask();
    }
}
