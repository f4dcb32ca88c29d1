/*
 * Clinical entry for a vaccination given to a patient, stored as a Vacc XML element. It holds the
 * vacc part unique id and coded details; names, codes and target diseases are resolved at display
 * time through VaccPartLookup and VaccineLookup, so summaries fall back to waiting messages when
 * those lookups are not loaded. getDetailLines fills extraSummary in step with the lines it
 * returns, so getExtraSummaryWeightings reflects the most recent getDetailLines call.
 * createVaccination builds a new entry and adds it to the current patient.
 */
package app.clinical;

import java.util.Collection;
import java.util.List;

public final class Vaccination extends AbstractClinicalEntry
        implements SummaryProvider, ListableItem
{
    public static final String TAG = "Vacc";
    /**
     * Colour of the target disease text in the summary line.
     */
    public static final String GREY = StringUtils.toColorString(150, 150, 150);

    private String dose = null;

    private String vaccPartUniqueId = null;

    private String codeB1 = null;

    private String codeB2 = null;

    private String risk = null;

    private Long site = null;

    private Long method = null;

    private FuzzyDate expiry = null;

    private Long reason = null;

    private Long area = null;

    private Long gms = null;

    // When set, this text is shown as the summary instead of the lookup details
    private String textualDesc = null;
    
    private boolean createCert = false;

    /**
     * Weighting strings for the detail lines, rebuilt by each getDetailLines call and null before
     * the first one.
     */
    private DataList extraSummary = null;
    
    @Override
    public void writeFields(XmlTag record, boolean reallyModifying)
    {
        record.setAttribute("VaccPartUniqueId", vaccPartUniqueId);
        record.setAttributeIfNotBlank("B1", codeB1);
        record.setAttributeIfNotBlank("B2", codeB2);
        record.setAttributeIfNotBlank("Risk", risk);
        record.setAttributeIfNotBlank("Dose", dose);
        record.setLongAttributeIfNotNull("Site", site);
        record.setLongAttributeIfNotNull("Method", method);
        record.setDateTimeIfNotNull("Expiry", expiry);
        record.setNullableLongAttribute("VaccReason", reason, Long.valueOf(0L));
        record.setNullableLongAttribute("VaccArea", area, Long.valueOf(0L));
        record.setNullableLongAttribute("Gms", gms, Long.valueOf(0L));
        record.setAttributeIfNotNull("TextualVaccDesc",textualDesc);
        record.setYesNoAttribute("CreateCert",createCert);
    }

    @Override
    public void readFields(XmlTag record)
    {
        // Dose and part id default to empty and the three coded longs to 0 when absent; the other
        // fields stay null.
        dose = record.getAttributeOrEmpty("Dose");
        vaccPartUniqueId = record.getAttributeOrEmpty("VaccPartUniqueId");
        codeB1 = record.getAttribute("B1");
        codeB2 = record.getAttribute("B2");
        risk = record.getAttribute("Risk");
        site = record.getLongAttributeOrNull("Site");
        method = record.getLongAttributeOrNull("Method");
        expiry = record.getDateTime("Expiry");
        reason = record.getLongAttributeOr("VaccReason", 0L);
        area = record.getLongAttributeOr("VaccArea", 0L);
        gms = record.getLongAttributeOr("Gms", 0L);
        textualDesc = record.getAttributeOr("TextualVaccDesc",(String)null);
        createCert = record.getFlagAttributeOr("CreateCert",false);
    }

    @Override
    public String getTagName()
    {
        return "Vacc";
    }

    @Override
    public Entity getEntity()
    {
        return new Vaccination();
    }

    @Override
    public DataList getSummaryLines(Patient patient)
    {
        DataList result = new DataList();
        // One HTML line: vaccine name with its code, then the target diseases in grey

        if (!StringUtils.isBlank(textualDesc)) {
            result.add(textualDesc);
            return result; 
        }
        
        // With no part id there is nothing to look up, so a message is shown instead.
        if (StringUtils.isNullOrEmpty(vaccPartUniqueId))
        {
            result.addConverted("This vaccination cannot be displayed until the patient record has been retrieved while online.");
            return result;
        }

        String vaccName = getVaccName();
        String vaccCode = getVaccCode();
        String diseaseInfo = getTargetDiseaseText();

        // If any one of the three lookups is missing, the waiting message is shown rather than a
        // partial line.
        if ((vaccName == null) || (diseaseInfo == null) || (vaccCode == null))
        {
            result.addConverted("This vaccination cannot be displayed until the vaccination lookup information has finished downloading.");
            return result;
        }

        // Builds one HTML line: the name, a space, the code in brackets, a line break, then the
        // diseases in grey.
        StringBuilder itemBlock = new StringBuilder();       
        itemBlock.append("<HTML>");
        itemBlock.append(vaccName);
        itemBlock.append(" ");

        itemBlock.append("(");
        itemBlock.append(vaccCode);
        itemBlock.append(")");

        StringUtils.appendLineBreak(itemBlock);
      
        StringUtils.appendColoredText(itemBlock, diseaseInfo, false, GREY);
    
        itemBlock.append("</HTML>");

        result.add(itemBlock.toString());
        return result;        
    }

    public String getVaccCode()
    {
        // Returns the part's display name, the dose option label, or null when the part id has no
        // lookup entry.
        VaccPartLookup vpl = getLocationName();

        if (vpl == null)
            return null;
        else
            return vpl.getDisplayName();
    }
    
    public VaccPartLookup getLocationName()
    {
        return VaccPartLookup.findByUniqueId(vaccPartUniqueId);
    }

    public String getVaccPartName()
    {
        VaccPartLookup vpl = getLocationName();

        if (vpl == null)
            return null;
        else
            return vpl.getVaccNameUniqueId();
    }

    public String getVaccName()
    {
        return VaccineLookup.getNameFor(getVaccPartName());
    }
    
    public String getTargetDiseaseText()
    {
        // Joins the vaccine's content descriptions with ", ", so two descriptions A and B give "A,
        // B".
        String vaccPartName = getVaccPartName();

        if (vaccPartName == null)
            return null;
        else
            return DataList.join((Collection) VaccineLookup.getContentDescriptionsFor(vaccPartName), ", ");
    }

    @Override
    public String getShortSummaryWeightings()
    {
        return "%1";
    }

    @Override
    public DataList getDetailLines(Patient patient)
    {
        // extraSummary is reset before anything else, so even the empty result below leaves it as
        // an empty list.
        extraSummary = new DataList();

        DataList result = new DataList();

        if (StringUtils.isNullOrEmpty(vaccPartUniqueId))
            return result;

        if (Session2.isOfflineMode())
            return getOfflineSummary();

        DataList detail = new DataList();
        // One weighting per detail group: "%1" for the dose plus ";%2" for each extra item, so
        // reason and area both present give "%1;%2;%2".
        String summaryString = "%1";
        detail.add(dose);

        String s = getReasonText();
        if (!StringUtils.isNullOrEmpty(s))
        {
            detail.add(s);
            summaryString += ";%2";
        }

        // getAreaText never returns null, so the area item is always added on this path.
        s = getAreaText();
        if (!StringUtils.isNullOrEmpty(s))
        {
            detail.add(s);
            summaryString += ";%2";
        }

        result.add(detail);
        extraSummary.add(summaryString);
        addNotes(result);
        return result;
    }

    /**
     * The "%1" weighting is always added, even when the note is blank and no note line is added.
     */
    private void addNotes(DataList result)
    {
        DataList detail = new DataList();
        String noteText = getNoteText();
        detail.add(noteText);

        if (!StringUtils.isBlank(noteText))
            result.add(detail);

        extraSummary.add("%1");
    }

    private String getReasonText()
    {
        // Requires reason to be non-null; an empty description means no reason line.
        String ret = VaccineLookup.describeRiskGroup(reason.longValue());
        if (!StringUtils.isNullOrEmpty(ret))
            return TranslationCalls.translateWithArg("Reason: {0}", ret);
        else
            return null;
    }

    private String getAreaText()
    {
        String ret = "Unknown";
        // area can only be null when set so directly, since readFields defaults it to 0; the text
        // then reads "Unknown" and the case is logged.
        if (area == null)
        {
            DiagnosticLog.logErrorMessage("Vaccination with null vaccAreaCode. VaccPartUniqueId = " + vaccPartUniqueId + ", InsertMode: " + getInsertMode());
        }
        else
        {
            ret = VaccineLookup.describeRegion(area.longValue());
        }
        return TranslationCalls.translateWithArg("Area: {0}", ret);
    }

    /**
     * Each offline line is a single-item group with weighting "%1", and the area line is only
     * included when reason is 1.
     */
    private DataList getOfflineSummary()
    {
        DataList offlineSummary = new DataList();
        String s = getReasonText();
        if (!StringUtils.isBlank(s))
        {
            offlineSummary.add(DataList.singleton(s));
            extraSummary.add("%1");
        }
        if (reason != null && reason.longValue() == 1)
        {
            offlineSummary.add(DataList.singleton(getAreaText()));
            extraSummary.add("%1");
        }
        addNotes(offlineSummary);
        return offlineSummary;
    }

    public static void createVaccination(Event parentEvent,
                                         VaccPartLookup part,
                                         long reason,
                                         long area,
                                         String quickCaptureNoteText)
    {
        // Only the part's unique id is taken from the lookup; the other fields get fixed starting
        // values, with gms 0 so the entry is neither active nor pinned.
        String vaccPartUniqueId = part.getLocationName();
        Vaccination vacc = new Vaccination();
        vacc.initNew();
        vacc.setEvent(parentEvent);
        vacc.setVaccPartUniqueId(vaccPartUniqueId);
        vacc.setDose("");
        vacc.setCodeB1("");
        vacc.setCodeB2("");
        vacc.setRisk("");
        vacc.setSite(Long.valueOf(-1L));
        vacc.setMethod(Long.valueOf(-1L));
        vacc.setExpiry(FuzzyDate.maxValue());
        vacc.setReason(Long.valueOf(reason));
        vacc.setArea(Long.valueOf(area));
        vacc.setGms(Long.valueOf(0L));
        PatientCache.getCurrentPatient().getVaccinations().add(vacc);
        // A note is only created when text is given, and only after the entry has joined the
        // patient's vaccinations.
        if (!StringUtils.isNullOrEmpty(quickCaptureNoteText))
            PxNote.createWithText(quickCaptureNoteText, vacc, parentEvent);
    }

    @Override
    public DataList getExtraSummaryWeightings()
    {
       return extraSummary;
    }
    
    @Override
    public short getIcon()
    {
        return 20;
    }

    @Override
    public String getTypeDescription()
    {
        return "Vaccination";
    }

    @Override
    public boolean getShouldBeDisplayed()
    {
        return true;
    }

    public boolean isDisplayable() {
        return true;
    }

    protected DataList getEntryList()
    {
        return getPatient().getVaccinations();
    }
    
    public String getDose() {
    	return dose;
    }
    
    public void setDose(String val) {
    	dose = val;
    }
    
    public String getVaccPartUniqueIdValue() {
    	return vaccPartUniqueId;
    }
    
    public void setVaccPartUniqueId(String val) {
    	vaccPartUniqueId = val;
    }
    
    public String getCodeB1() {
    	return codeB1;
    }
    
    public void setCodeB1(String val) {
    	codeB1 = val;
    }
    
    public String getCodeB2() {
    	return codeB2;
    }
    
    public void setCodeB2(String val) {
    	codeB2 = val;
    }
    
    public String getRisk() {
    	return risk;
    }
    
    public void setRisk(String val) {
    	risk = val;
    }
    
    public Long getSite() {
    	return site;
    }
    
    public void setSite(Long val) {
    	site = val;
    }
    
    public Long getMethod() {
    	return method;
    }
    
    public void setMethod(Long val) {
    	method = val;
    }
    
    public FuzzyDate getExpiry() {
    	return expiry;
    }
    
    public void setExpiry(FuzzyDate val) {
    	expiry = val;
    }
    
    public Long getReason() {
    	return reason;
    }
    
    public void setReason(Long val) {
    	reason = val;
    }
    
    public Long getArea() {
    	return area;
    }
    
    public void setArea(Long val) {
    	area = val;
    }
    
    public Long getGms() {
    	return gms;
    }
    
    public void setGms(Long val) {
    	gms = val;
    }
    
    public boolean isCreateCert() {
    	return createCert;
    }
    
    public void setCreateCert(boolean val) {
    	createCert = val;
    }

    @Override
    public boolean isActive()
    {
        // gms 1 means active and 2 means pinned; null or any other value is neither.
        if (gms == null)
            return false;
        else
            return gms.longValue() == 1L;
    }

    @Override
    public boolean isPinned()
    {
        if (gms == null)
            return false;
        else
            return gms.longValue() == 2L;
    }

    @Override
    public long getSortOrder()
    {
        // Sorts by the part id read as a number.
        return StringUtils.toLong(this.vaccPartUniqueId);
    }

    /**
     * One content description per vaccine under the part's vaccine name id; empty when the part
     * has no lookup entry.
     */
    public DataList getComponentNames()
    {
        DataList components = new DataList();
        String vaccPartName = getVaccPartName();
        if (vaccPartName == null)
            return components;

        DataList vaccinesForPart = VaccineLookup.findAllByNameUniqueId(vaccPartName);
        for (int i = 0; i < vaccinesForPart.size(); i++) {
            components.add(((VaccineLookup)vaccinesForPart.get(i)).getContentDesc());
        }
        return components;
    }

    @Override
    public List getItems()
    {
        return getComponentNames();
    }
}
