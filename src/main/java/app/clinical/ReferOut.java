/*
 * Holds an outgoing referral as a clinical entry and moves its fields to and from XmlTag
 * attributes. writeRecord writes the full attribute set, writeFields skips unset values, and
 * readFields restores everything, falling back to null or -1 where an attribute may be absent.
 * getHtmlDescription and getSummaryLines turn the fields into display text.
 * ReferOutCreationComparator orders entries by creation date.
 */
package app.clinical;

public final class ReferOut extends AbstractClinicalEntry implements SummaryProvider {

    /**
     * Sorts entries by creationDate through ReferOutCreationComparator.
     */
    public static final FieldComparator creationComparator = new ReferOutCreationComparator();

    /**
     * All fields start null, which writeFields and the IfNotNull setters rely on to leave unset
     * values out of the tag.
     */
    private FuzzyDate creationDate = null;
    private String refFrom = null;
    private String refTo = null;
    private String diag = null;
    private String urgency = null;
    private String reason = null;
    private String service = null;
    private String transInfo = null;
    private FuzzyDate endDate = null;
    private String outcome = null;
    private String status = null;
    /**
     * Written as a yes attribute only when true, and read back with getFlagAttribute.
     */
    private boolean toRequestingUnit = false;
    private String pcReasonUid = null;
    private String textualReason = null;
    /**
     * -1 is the default passed both to setIntAttributeIfChanged when writing and to
     * getIntAttribute when reading Type.
     */
    private int type = -1;
    private String createdByStaffUid = null;

    @Override
    public void writeRecord(XmlTag tag, boolean saving) {
        tag.setDateTimeAttribute("DtCreation", creationDate);
        tag.setAttribute("RefFrom", refFrom);
        tag.setAttribute("RefTo", refTo);
        tag.setAttribute("Diag", diag);
        tag.setAttribute("Urgency", urgency);
        tag.setAttribute("Reason", reason);
        tag.setAttribute("Service", service);
        tag.setAttribute("TransInfo", transInfo);
        tag.setDateTimeAttribute("DEnd", endDate);
        tag.setAttribute("Outcome", outcome);
        tag.setAttribute("Status", status);
        tag.setYesIfTrue("IsToRequestingUnit", toRequestingUnit);
        tag.setAttributeIfNotNull("PcReasonUid", pcReasonUid);
        tag.setIntAttributeIfChanged("Type", type, -1);
        tag.setAttributeIfNotNull("CreatedByStaffUid", createdByStaffUid);
        tag.setAttributeIfNotNull("TextualReason", textualReason);
    }

    @Override
    public void writeFields(XmlTag tag, boolean forServer) {
        tag.setDateTimeIfNotNull("DtCreation", creationDate);
        tag.setAttributeIfNotNull("RefFrom", refFrom);
        tag.setAttributeIfNotNull("RefTo", refTo);
        tag.setAttributeIfNotNull("Diag", diag);
        tag.setAttributeIfNotNull("Urgency", urgency);
        tag.setAttributeIfNotNull("Reason", reason);
        tag.setAttributeIfNotNull("Service", service);
        tag.setAttributeIfNotNull("TransInfo", transInfo);
        tag.setDateTimeIfNotNull("DEnd", endDate);
        tag.setAttributeIfNotNull("Outcome", outcome);
        tag.setAttributeIfNotNull("Status", status);
        tag.setYesIfTrue("IsToRequestingUnit", toRequestingUnit);
        tag.setAttributeIfNotNull("PcReasonUid", pcReasonUid);
        tag.setIntAttribute("Type", type);
        tag.setAttributeIfNotNull("CreatedByStaffUid", createdByStaffUid);
        tag.setAttributeIfNotNull("TextualReason", textualReason);
    }

    @Override
    public void readFields(XmlTag tag) {
        creationDate = tag.getDateTimeRaw("DtCreation");
        refFrom = tag.getAttribute("RefFrom");
        refTo = tag.getAttribute("RefTo");
        diag = tag.getAttribute("Diag");
        urgency = tag.getAttribute("Urgency");
        reason = tag.getAttribute("Reason");
        service = tag.getAttribute("Service");
        transInfo = tag.getAttribute("TransInfo");
        endDate = tag.getDateTime("DEnd");
        outcome = tag.getAttribute("Outcome");
        status = tag.getAttribute("Status");
        toRequestingUnit = tag.getFlagAttribute("IsToRequestingUnit");
        pcReasonUid = tag.getAttributeOr("PcReasonUid", (String) null);
        type = tag.getIntAttribute("Type", -1);
        createdByStaffUid = tag.getAttributeOr("CreatedByStaffUid", (String) null);
        textualReason = tag.getAttributeOr("TextualReason", (String) null);
    }

    @Override
    public String getTagName() {
        return "ReferOut";
    }

    @Override
    public UniqueEntity copy() {
        return new ReferOut();
    }

    /**
     * Open when there is no end date; otherwise open only while endDate.isValid() does not hold.
     */
    public boolean isOpen() {
        boolean result = true;
        if (endDate != null) {
            result = !endDate.isValid();
        }
        return result;
    }

    /**
     * Builds one HTML fragment in this order: urgency wording, optional reason and service, a
     * break, notes and transport information when present, then status while open or outcome once
     * closed. Example: urgency Urgent, reason Asthma and service Respiratory give the lines
     * "Urgent referral ", "for Asthma " and "to Respiratory ".
     */
    public String getHtmlDescription() {
        StringBuilder s = new StringBuilder();
        s.append("<HTML>");
        String text = "";
        // A blank urgency falls back to the capitalised "Referral ", so the first line never
        // begins with a space or the word null.
        if (!StringUtils.isBlank(urgency)) {
            text = urgency + " referral ";
        } else {
            text = "Referral ";
        }
        // Each piece of entered text is escaped before it is added to the HTML.
        StringUtils.appendLine(s, HtmlText.escapeHtml(text), false);

        if (!StringUtils.isBlank(reason)) {
            text = "for " + reason + " ";
            StringUtils.appendLine(s, HtmlText.escapeHtml(text), false);
        }

        if (!StringUtils.isBlank(service)) {
            text = "to " + service + " ";
            StringUtils.appendLine(s, HtmlText.escapeHtml(text), false);
        }
        StringUtils.appendBreak(s);

        String notes = getNoteText();
        if (!StringUtils.isBlank(notes)) {
            s.append(HtmlText.escapeHtml(notes));
            StringUtils.appendBreak(s);
        }

        if (!StringUtils.isBlank(transInfo)) {
            StringUtils.appendLine(s, HtmlText.escapeHtml(transInfo), false);
            StringUtils.appendBreak(s);
        }

        // isOpen decides which closing value appears, so a referral whose end date is valid shows
        // outcome instead of status.
        boolean open = isOpen();
        if (open) {
            StringUtils.appendLine(s, HtmlText.escapeHtml(status), false);
        } else {
            StringUtils.appendLine(s, HtmlText.escapeHtml(outcome), false);
        }

        s.append("</HTML>");

        String result = s.toString();

        return result;
    }

    @Override
    public DataList getSummaryLines(Patient patient) {
        // Returns one line only. StringBuilder appends a null refTo as the text null.
        StringBuilder s = new StringBuilder();
        s.append("Outgoing referral to ");
        s.append(refTo);
        String text = s.toString();
        return new DataList(text);
    }

    @Override
    public String getShortSummaryWeightings() {
        // Holds one entry, matching the single line that getSummaryLines returns.
        return "%1";
    }

    @Override
    public DataList getDetailLines(Patient patient) {
        // No detail lines are produced, and getExtraSummaryWeightings is correspondingly empty.
        return new DataList();
    }

    @Override
    public DataList getExtraSummaryWeightings() {
        return new DataList();
    }

    @Override
    public short getIcon() {
        // Same icon number as Referral.
        return 14;
    }

    @Override
    public String getTypeDescription() {
        return "Outgoing Referral";
    }

    @Override
    public boolean getShouldBeDisplayed() {
        return true;
    }

    public FuzzyDate getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(FuzzyDate creationDate) {
        this.creationDate = creationDate;
    }

    public String getRefFrom() {
        return refFrom;
    }

    public void setRefFrom(String refFrom) {
        this.refFrom = refFrom;
    }

    public String getRefTo() {
        return refTo;
    }

    public void setRefTo(String refTo) {
        this.refTo = refTo;
    }

    public String getDiag() {
        return diag;
    }

    public void setDiag(String diag) {
        this.diag = diag;
    }

    public String getUrgency() {
        return urgency;
    }

    public void setUrgency(String urgency) {
        this.urgency = urgency;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getTransInfo() {
        return transInfo;
    }

    public void setTransInfo(String transInfo) {
        this.transInfo = transInfo;
    }

    public FuzzyDate getEndDate() {
        return endDate;
    }

    public void setEndDate(FuzzyDate endDate) {
        this.endDate = endDate;
    }

    public String getOutcome() {
        return outcome;
    }

    public void setOutcome(String outcome) {
        this.outcome = outcome;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isToRequestingUnit() {
        return toRequestingUnit;
    }

    public void setToRequestingUnit(boolean toRequestingUnit) {
        this.toRequestingUnit = toRequestingUnit;
    }

    public String getPcReasonUid() {
        return pcReasonUid;
    }

    public void setPcReasonUid(String pcReasonUid) {
        this.pcReasonUid = pcReasonUid;
    }

    public String getTextualReason() {
        return textualReason;
    }

    public void setTextualReason(String textualReason) {
        this.textualReason = textualReason;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCreatedByStaffUid() {
        return createdByStaffUid;
    }

    public void setCreatedByStaffUid(String createdByStaffUid) {
        this.createdByStaffUid = createdByStaffUid;
    }

}

/**
 * Orders ReferOut entries by creationDate through getField; it is exposed as
 * ReferOut.creationComparator.
 */
final class ReferOutCreationComparator extends FieldComparator {

    public FuzzyDate creationOf(ReferOut entry) {
        return entry.getCreationDate();
    }

    @Override
    public Comparable getField(Object object) {
        ReferOut entry = (ReferOut) object;
        return creationOf(entry);
    }

}
