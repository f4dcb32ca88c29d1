/*
 * Clinical entry that records a consent or a refusal for a vaccine, identified by a name id or a
 * content id, which an event may later end. readFields and writeFields map its four attributes.
 * getSummaryLines builds one HTML string: a heading for consent or refusal followed by the vaccine
 * text, then a grey "ended" line when an ending event id is set. Detail lines and extra weightings
 * appear only when the entry has a note. The icon and type description both switch on the consent
 * flag.
 */
package app.clinical;

public final class VaccinationConsent extends AbstractClinicalEntry implements SummaryProvider {
    public static final String VACC_CONSENT_TAG = "VaccConsent";
    /**
     * Colour of the ended line in the summary.
     */
    public static final String GREY_COLOUR = StringUtils.rgb(150, 150, 150);

    private boolean consent = false;
    private String vaccNameUniqueId = null;
    private String vaccContentUniqueId = null;
    /**
     * A blank or null value means the entry has not been ended; see isEnded.
     */
    private String endedEventUniqueId = null;

    @Override
    public void writeFields(XmlTag data, boolean forServer) {
        // Null ids are left out, and readFields reads each one back with getAttribute.
        data.setAttributeIfNotNull("VaccNameUniqueId", vaccNameUniqueId);
        data.setAttributeIfNotNull("VaccContentUniqueId", vaccContentUniqueId);
        data.setYesIfTrue("Consent", consent);
        data.setAttributeIfNotNull("EndedEventUniqueId", endedEventUniqueId);
    }

    @Override
    public void readFields(XmlTag rootNode) {
        consent = rootNode.getFlagAttribute("Consent");
        vaccNameUniqueId = rootNode.getAttribute("VaccNameUniqueId");
        vaccContentUniqueId = rootNode.getAttribute("VaccContentUniqueId");
        endedEventUniqueId = rootNode.getAttribute("EndedEventUniqueId");
    }

    @Override
    public String getTagName() {
        return VACC_CONSENT_TAG;
    }

    @Override
    public UniqueEntity getEntity() {
        return new VaccinationConsent();
    }

    @Override
    public DataList getSummaryLines(Patient patientDetails) {
        DataList summaryLines = new DataList();
        // The placeholder line appears only when both ids are null. Empty strings fall through to
        // the heading, which then logs the missing vaccine.
        if (vaccContentUniqueId == null && vaccNameUniqueId == null) {
            summaryLines.addLine("This vaccination consent or refusal cannot be shown until the patient record has been updated.");
        } else {
            StringBuilder summary = new StringBuilder();
            // The heading comes first, then the ended line if there is one.
            summary.append("<HTML>");
            appendConsentHeading(patientDetails, summary);
            appendEndedDetails(patientDetails, summary);
            summary.append("</HTML>");
            summaryLines.add(summary.toString());
        }
        return summaryLines;
    }

    private void appendEndedDetails(Patient patientDetails, StringBuilder summary) {
        if (isEnded()) {
            StringUtils.appendLineBreak(summary);
            // The default text stays "Ended" when the ending event is not found in the patient
            // record.
            String endedText = TranslationCalls.translateWithContext("Ended", "Ended Vaccination");
            Event vaccination = patientDetails.getEventById(endedEventUniqueId);
            if (vaccination != null) {
                FuzzyDate eventDate = vaccination.getDEvent();
                // The location name is escaped before it goes into the HTML.
                String endedByUserName = HtmlText.escapeHtml(vaccination.getLocationName());
                endedText = TranslationCalls.translateWithContextAndArg("Ended on {0}", "Ended Vaccination", FuzzyDate.toDisplayString(eventDate));
                // Only the date is shown when the location name is blank; otherwise both the date
                // and the name are shown.
                if (!StringUtils.isBlank(endedByUserName)) {
                    endedText = TranslationCalls.translateWithContextAndArgs(
                            "Ended on {0} by {1}", "Ended Vaccination", FuzzyDate.toDisplayString(eventDate), endedByUserName);
                }
            }

            // Appended in GREY_COLOUR.
            StringUtils.appendStyled(summary, endedText, false, GREY_COLOUR);
        }
    }

    private void appendConsentHeading(Patient patientDetails, StringBuilder summary) {
        String heading = "Vaccination refusal ";

        // Refusal is the default heading; consent replaces it.
        if (consent) {
            heading = "Vaccination consent ";
        }

        StringUtils.appendText(summary, TranslationCalls.translate(heading), true);

        // The content id is preferred over the name id when both are set.
        if (!StringUtils.isBlank(vaccContentUniqueId)) {
            summary.append(getVaccContentText());
        } else if (!StringUtils.isBlank(vaccNameUniqueId)) {
            summary.append(getVaccNameText());
        } else {
            DiagnosticLog.logErrorMessage("Unset name and content " + getUniqueId());
        }
    }

    /**
     * Returns the HTML-escaped vaccine name for the name id. It gives a placeholder when the
     * lookup finds nothing yet, and an empty string, with a log entry, when the id is blank.
     */
    private String getVaccNameText() {
        if (StringUtils.isBlank(vaccNameUniqueId)) {
            DiagnosticLog.logErrorMessage("Should not be trying to lookup the vacc name");
            return "";
        }

        VaccineLookup vaccine = VaccineLookup.findByNameUniqueId(vaccNameUniqueId);
        String name = TranslationCalls.translate("<< Vaccination data has not finished downloading >>");
        if (vaccine != null) {
            name = vaccine.getVaccineName();
        }

        return HtmlText.escapeHtml(name);
    }

    /**
     * Follows the same pattern, using the first content description for the content id.
     */
    private String getVaccContentText() {
        if (StringUtils.isBlank(vaccContentUniqueId)) {
            DiagnosticLog.logErrorMessage("Should not be trying to lookup the vacc content");
            return "";
        }

        String desc = VaccineLookup.getFirstContentDescription(vaccContentUniqueId);
        String ret = TranslationCalls.translate("<< Vaccination data has not finished downloading >>");
        if (desc != null) {
            ret = desc;
        }

        return HtmlText.escapeHtml(ret);
    }

    @Override
    public String getShortSummaryWeightings() {
        return "%1";
    }

    @Override
    public DataList getDetailLines(Patient patient) {
        // A non-blank note becomes one detail line, held as a one-item list inside another
        // one-item list; otherwise the result is null.
        String noteText = getNoteText();
        if (!StringUtils.isBlank(noteText)) {
            DataList noteList = DataList.singleton(noteText);
            return DataList.singleton(noteList);
        }

        return null;
    }

    @Override
    public DataList getExtraSummaryWeightings() {
        // Gives an extra weighting only in the same case that getDetailLines returns a note.
        if (!StringUtils.isBlank(getNoteText())) {
            return DataList.singleton("%1");
        }
        return null;
    }

    @Override
    public short getIcon() {
        if (consent) {
            return 22;
        }

        return 23;
    }

    @Override
    public boolean getShouldBeDisplayed() {
        return true;
    }

    @Override
    public String getTypeDescription() {
        // Refusal unless consent is set, matching the heading and the icon.
        String typeDesc = "Vaccination Refusal";

        if (consent) {
            typeDesc = "Vaccination Consent";
        }

        return typeDesc;
    }

    /** Whether consent was given, as isConsent. */
    public boolean isConsentGiven() {
        return isConsent();
    }

    /** The vaccine name's unique id, as getVaccNameUniqueId. */
    public String getLocationName() {
        return getVaccNameUniqueId();
    }

    /** An amended consent (a refusal ended) is saved under the current event, as markDirtyForSave. */
    public void markChanged() {
        markDirtyForSave();
    }

    public boolean isConsent() {
        return consent;
    }

    public void setConsent(boolean consent) {
        this.consent = consent;
    }

    public String getVaccNameUniqueId() {
        return vaccNameUniqueId;
    }

    public void setVaccNameUniqueId(String vaccNameUniqueId) {
        this.vaccNameUniqueId = vaccNameUniqueId;
    }

    public String getVaccContentUniqueId() {
        return vaccContentUniqueId;
    }

    public void setVaccContentUniqueId(String vaccContentUniqueId) {
        this.vaccContentUniqueId = vaccContentUniqueId;
    }

    public String getEndedEventUniqueId() {
        return endedEventUniqueId;
    }

    public void setEndedEventUniqueId(String endedEventUniqueId) {
        this.endedEventUniqueId = endedEventUniqueId;
    }

    public boolean isEnded() {
        // A null or blank id counts as not ended.
        return ! StringUtils.isBlank(endedEventUniqueId);
    }
}
