/*
 * Holds a reply sent by a patient or proxy: ids for the unit, patient, url, request, task and
 * blob, plus a numeric type, a received date and text. readFields and writeFields map these to a
 * PatientReply tag, and ffffffffffffffff is the default given for every id. The received date
 * serves as both the event date and the creation date. Summary and detail lines are built from the
 * text, the blob id and the type. A reply is displayed only while its task id equals that default.
 */
package app.clinical;

public final class PatientReply extends UniqueEntity implements SummaryProvider {
    private String unitUid = "";
    private String patientUid = "";
    private String urlUid = "";
    private String requestUid = "";
    private String taskUid = "";
    /**
     * Is 0 for a new reply, but becomes -1 after reading a tag with no Type attribute. Only 1 and
     * 2 change the text that is shown.
     */
    private long type = 0;
    /**
     * Starts at FuzzyDate.maxValue(), but readFields sets it to null when ReceivedDate is absent,
     * and both date getters then return null.
     */
    private FuzzyDate receivedDate = FuzzyDate.maxValue();
    private String text = "";
    private String blobUid = "";

    public PatientReply() {
        super();
    }

    /**
     * Creates an empty reply and fills it from the tag through fromData.
     */
    public static PatientReply read(XmlTag input) {
        PatientReply result = new PatientReply();

        result.fromData(input);

        return result;
    }

    public void writeFields(XmlTag output, boolean saving) {
        // The default passed for each id matches the value readFields falls back to when the
        // attribute is missing.
        output.setAttributeIfChanged("UnitUid", unitUid, "ffffffffffffffff");
        output.setAttributeIfChanged("PatientUid", patientUid, "ffffffffffffffff");
        output.setAttributeIfChanged("UrlUid", urlUid, "ffffffffffffffff");
        output.setAttributeIfChanged("RequestUid", requestUid, "ffffffffffffffff");
        output.setAttributeIfChanged("TaskUid", taskUid, "ffffffffffffffff");
        output.setLongAttributeWithDefault("Type", type, -1);
        output.setDateTimeIfNotNull("ReceivedDate", receivedDate);
        output.setAttributeIfChanged("Text", text, "");
        output.setAttributeIfChanged("BlobUid", blobUid, "ffffffffffffffff");
    }

    public void readFields(XmlTag input) {
        unitUid = input.getStringAttributeOr("UnitUid", "ffffffffffffffff");
        patientUid = input.getStringAttributeOr("PatientUid", "ffffffffffffffff");
        urlUid = input.getStringAttributeOr("UrlUid", "ffffffffffffffff");
        requestUid = input.getStringAttributeOr("RequestUid", "ffffffffffffffff");
        taskUid = input.getStringAttributeOr("TaskUid", "ffffffffffffffff");
        type = input.getLongAttributeOr("Type", -1L);
        receivedDate = input.getDateTimeValueOr("ReceivedDate", (FuzzyDate)null);
        text = input.getStringAttributeOr("Text", "");
        blobUid = input.getStringAttributeOr("BlobUid", "ffffffffffffffff");
    }

    public String getTagName() {
        return "PatientReply";
    }

    public PatientReply newReply() {
        return new PatientReply();
    }

    /**
     * No event is attached. Both date getters use receivedDate instead.
     */
    public Event getEvent() {
        return null;
    }

    public FuzzyDate getDtEvent() {
        return receivedDate;
    }

    public FuzzyDate getDtEventCreation() {
        return receivedDate;
    }

    public boolean getShouldBeDisplayed() {
        // A reply whose taskUid is anything other than ffffffffffffffff is hidden.
        final boolean result = taskUid.equals("ffffffffffffffff");

        return result;
    }

    public DataList getDetailLines(final Patient patient) {
        // Builds a single line from the type description. For example, type 2 gives the
        // translation of "Online Questionnaire sent by patient/proxy".
        String summary = TranslationCalls.translateWithArg("{0} sent by patient/proxy",
                                                      getTypeDescription());
        final DataList result = new DataList();

        result.add(summary);

        return result;
    }

    public String getShortSummaryWeightings() {
        return "%1";
    }

    public DataList getSummaryLines(final Patient patient) {
        DataList result = null;
        String line;

        line = text;
        // Only type 1 with a blob id other than ffffffffffffffff adds a blank line and the
        // attachment note. Type 2 with a blob adds nothing.
        if (!blobUid.equals("ffffffffffffffff") && (type == 1)) {
            line += "\n\n";
            line += TranslationCalls.translate("Submitted with attachment");
        }
        result = new DataList();
        result.add(line);
        // Wraps the one-line list in an outer singleton, so the result is a list that holds one
        // list of lines.
        result = DataList.singleton(result);

        return result;
    }

    public DataList getExtraSummaryWeightings() {
        return DataList.singleton("%1");
    }

    public short getIcon() {
        return 13;
    }

    public String getTypeDescription() {
        String result = TranslationCalls.translate("Patient Reply");

        // Any other type, including 0, 1 and -1, keeps the plain Patient Reply description.
        if (type == 2) {
            result = TranslationCalls.translate("Online Questionnaire");
        }

        return result;
    }

    public String getLocationName() {
        // Returns the unit id.
        return unitUid;
    }

    public void setUnitUid(final String unitUid) {
        this.unitUid = unitUid;
    }

    public String getPatientUid() {
        return patientUid;
    }

    public void setPatientUid(final String patientUid) {
        this.patientUid = patientUid;
    }

    public String getUrlUid() {
        return urlUid;
    }

    public void setUrlUid(final String urlUid) {
        this.urlUid = urlUid;
    }

    public String getRequestUid() {
        return requestUid;
    }

    public void setRequestUid(final String requestUid) {
        this.requestUid = requestUid;
    }

    public String getTaskUid() {
        return taskUid;
    }

    public void setTaskUid(final String taskUid) {
        this.taskUid = taskUid;
    }

    public long getType() {
        return type;
    }

    public void setType(final long type) {
        this.type = type;
    }

    public FuzzyDate getReceivedDate() {
        return receivedDate;
    }

    public void setReceivedDate(final FuzzyDate receivedDate) {
        this.receivedDate = receivedDate;
    }

    public String getText() {
        return text;
    }

    public void setText(final String text) {
        this.text = text;
    }

    public String getBlobUid() {
        return blobUid;
    }

    public void setBlobUid(final String blobUid) {
        this.blobUid = blobUid;
    }

    @Override
    public UniqueEntity newInstance() {
        // Delegates to newReply, which gives a reply with every field at its initial default.
        return newReply();
    }

    /**
     * Reads a reply from a node of the patient tree, as read does.
     */
    public static PatientReply fromXml(XmlNode node) {
        return read((XmlTag) node);
    }
}
