package app.clinical;

/**
 * A recorded sensitivity to a drug, a specific formulation or an action group. It is shown as a
 * summary entry with optional notes.
 */
public class DrugSensitivity extends DocumentItem implements SummaryProvider, GeneralFilterTarget, EntityFields {

    //
    // Default values for entity.
    //
    private String sensitivityDesc = "";
    private int type = -1;
    private FuzzyDate dEnd = null;
    private boolean ended = false;
    private long group = -1;
    private String drugDescId = "";
    private FuzzyDate dStart = null;
    private long fdbAllergen = -1;

    //
    // Weightings built alongside the summary lines.
    //
    private String shortSummaryWeightings = null;
    /**
     * Both weighting fields are filled as a side effect of getDetailLines and getSummaryLines, and
     * are null until those run.
     */
    private DataList extraWeightings = null;

    public static final String SENSITIVITY_KEY = "Sensitivity";
    //
    //
    // Tag name for the xml representation
    public static final String SENS_DESC_KEY = "SensDesc";
    //
    //
    // Tag name for the xml representation
    public static final String TYPE_KEY = "Type";
    //
    //
    // Tag name for the xml representation
    public static final String DEND_KEY = "DEnd";
    //
    //
    // Tag name for the xml representation
    public static final String ENDED_KEY = "Ended";
    //
    //
    // Tag name for the xml representation
    public static final String GROUP_KEY = "Group";
    //
    //
    // Tag name for the xml representation
    public static final String DRUG_DESC_ID_KEY = "DrugDescId";
    //
    //
    // Tag name for the xml representation
    public static final String DSTART_KEY = "DStart";
    //
    //
    // Tag name for the xml representation
    public static final String FDB_ALLERGEN_KEY = "FdbAllergen";
    //
    //
    // Constant for type
    public static final int SENSITIVITY_TYPE_DRUG = 1;
    //
    //
    // Constant for type
    public static final int SENSITIVITY_TYPE_ACTION_GROUP = 2;
    //
    //
    // Constant for a definite drug formulation e.g Augmentin syrup
    public static final int SENSITIVITY_TYPE_FORMULATION = 3;

    /**
     * Creates a sensitivity.
     *
     * @param drug             drug the sensitivity is to
     * @param counselling      details of any advice given to the patient
     * @param patient          the patient with the sensitivity
     * @param doseFormulation  true if formulation -- otherwise generic drug
     * @param start            when the sensitivity started
     * @return the sensitivity
     */
    public static DrugSensitivity create(MultilexDrug drug,
                                         String counselling,
                                         Patient patient,
                                         boolean doseFormulation,
                                         FuzzyDate start) {
        // The sensitivity is attached to the patient's current event, which also owns any
        // counselling note.
        Event event = patient.getCurrentEvent();
        DrugSensitivity sensitivity = new DrugSensitivity();
        sensitivity.setEvent(event);
        sensitivity.setDrugDescId(drug.getKeyString());
        sensitivity.setType(SENSITIVITY_TYPE_DRUG);
        // Starts as a drug sensitivity described by its root name. A formulation uses the full
        // name and the formulation type instead.
        sensitivity.setSensitivityDesc(drug.getRootName());
        if (doseFormulation) {
            sensitivity.setSensitivityDesc(drug.getFullName());
            sensitivity.setType(SENSITIVITY_TYPE_FORMULATION);
        }

        sensitivity.setDStart(start);
        // The end date starts at the max value. isCurrent calls isValid on it, so it must not be
        // left null.
        sensitivity.setDEnd(FuzzyDate.maxValue());
        sensitivity.initNew();

        // A note is created only for non-empty counselling text.
        if (!StringUtils.isEmpty(counselling)) {
            PxNote.createWithText(counselling, sensitivity, event);
        }

        // Added to the patient's sensitivity list before returning, so callers must not add it
        // again.
        patient.getSensitivities().add(sensitivity);
        return sensitivity;
    }


    /**
     * Update the jdoc node with local data.
     */
    @Override
    public void writeFields(XmlTag tag, boolean isdb) {
        tag.setStringAttribute(SENS_DESC_KEY, this.sensitivityDesc);
        // The type is stored as its integer value, so the SENSITIVITY_TYPE numbers must not
        // change.
        tag.setIntAttribute(TYPE_KEY, this.type);
        // The end date is written only when set; the start date is always written.
        if (this.dEnd != null) {
            tag.setDateTimeAttribute(DEND_KEY, this.dEnd);
        }
        tag.setYesIfTrue(ENDED_KEY, this.ended);
        tag.setLongAttribute(GROUP_KEY, this.group);
        tag.setStringAttribute(DRUG_DESC_ID_KEY, this.drugDescId);
        tag.setDateTimeAttribute(DSTART_KEY, this.dStart);
        tag.setLongAttribute(FDB_ALLERGEN_KEY, this.fdbAllergen);
    }

    @Override
    public String getTagName() {
        return SENSITIVITY_KEY;
    }

    /**
     * Retrieve local data from the jdoc node.
     */
    @Override
    public void readFields(XmlTag tag) {
        this.sensitivityDesc = tag.getAttribute(SENS_DESC_KEY);
        this.type = tag.getIntAttribute(TYPE_KEY);
        this.dEnd = tag.getDateTimeOrDefault(DEND_KEY);
        this.ended = tag.getFlagAttribute(ENDED_KEY);
        this.group = tag.getLongAttribute(GROUP_KEY);
        this.drugDescId = tag.getAttribute(DRUG_DESC_ID_KEY);
        this.dStart = tag.getDateTimeOrDefault(DSTART_KEY);
        this.fdbAllergen = tag.getLongAttribute(FDB_ALLERGEN_KEY);
    }


    //------------------------------------------------------------------------
    // Accessors and mutators.
    //------------------------------------------------------------------------


    public String getSensitivityDesc() {
        return sensitivityDesc;
    }


    public void setSensitivityDesc(String sensitivityDesc) {
        this.sensitivityDesc = sensitivityDesc;
    }


    public int getType() {
        return type;
    }


    public void setType(int type) {
        this.type = type;
    }


    public FuzzyDate getDEnd() {
        return dEnd;
    }


    public void setDEnd(FuzzyDate dEnd) {
        this.dEnd = dEnd;
    }


    public boolean isEnded() {
        return ended;
    }

    /** The "product;form;pack" key of the drug the patient is sensitive to. */
    public String getDrugCode() {
        return drugDescId;
    }

    public String getDescription() {
        return sensitivityDesc;
    }

    /** A sensitivity that still applies: not ended, and not past its end date. */
    public boolean isRelevant() {
        return !ended && (FuzzyDate.isNullOrSpecial(dEnd) || dEnd.isAfter(FuzzyDate.now()));
    }

    /** A sensitivity to a drug as a whole (all its forms). */
    public boolean isDrugType() {
        return type == SENSITIVITY_TYPE_DRUG;
    }


    public void setEnded(boolean ended) {
        this.ended = ended;
    }


    public long getGroup() {
        return group;
    }


    public void setGroup(long group) {
        this.group = group;
    }


    public String getDrugDescId() {
        return drugDescId;
    }


    public void setDrugDescId(String drugDescId) {
        this.drugDescId = drugDescId;
    }


    public FuzzyDate getDStart() {
        return dStart;
    }


    public void setDStart(FuzzyDate dStart) {
        this.dStart = dStart;
    }


    public long getFdbAllergen() {
        return fdbAllergen;
    }


    public void setFdbAllergen(long fdbAllergen) {
        this.fdbAllergen = fdbAllergen;
    }

    /**
     * Identifies the multilex drug for this sensitivity.
     *
     * @return the drug
     */
    public MultilexDrug getDrug() {
        return MultilexDrug.fromKeyString(drugDescId);
    }

    public String describe() {
        String prefix = "";

        // An unknown type gives an empty description.
        if (type == SENSITIVITY_TYPE_DRUG) {
            prefix = TranslationCalls.translateWithContextAndArg("Drug sensitivity to {0}", "Showing drug sensitivities/allergies in the patient app", getSensitivityDesc());
        } else if (type == SENSITIVITY_TYPE_FORMULATION) {
            prefix = TranslationCalls.translateWithContextAndArg("Drug sensitivity to specific formulation {0}", "Showing drug sensitivities/allergies in the patient app", getSensitivityDesc());
        } else if (type == SENSITIVITY_TYPE_ACTION_GROUP) {
            prefix = TranslationCalls.translateWithContextAndArg("Drug sensitivity to action group {0}", "Showing drug sensitivities/allergies in the patient app", getSensitivityDesc());
        }

        return prefix;
    }

    public boolean isFormulation() {
        return type == DrugSensitivity.SENSITIVITY_TYPE_FORMULATION;
    }

    public boolean isActionGroup() {
        return type == DrugSensitivity.SENSITIVITY_TYPE_ACTION_GROUP;
    }


    //------------------------------------------------------------------------
    // Inherited from SummaryProvider.
    //------------------------------------------------------------------------

    @Override
    public DataList getDetailLines(Patient patient) {
        // Reset on each call. There is one "%1" for the description line and another when the
        // ended line is added, e.g. "%1;%1".
        shortSummaryWeightings = "%1"; // short description

        DataList details = new DataList();

        details.add(describe());

        if (ended) {
            String end = "unknown date";
            // A missing or special end date is shown as "unknown date".
            if (!FuzzyDate.isNullOrSpecial(dEnd)) {
                end = FuzzyDate.formatDate(dEnd);
            }
            details.add("Ended on " + end);
            shortSummaryWeightings += ";%1";
        }

        return details;
    }

    @Override
    public String getShortSummaryWeightings() {
        // Null until getDetailLines has run, so call that first.
        return this.shortSummaryWeightings;
    }

    @Override
    public DataList getSummaryLines(Patient patient) {

        // Rebuilt on each call with one "%1" per section. With no note text, both lists stay
        // empty.
        extraWeightings = new DataList();

        DataList summary = new DataList();

        // No automatic summary for this type of entry; however, if anything was
        // entered in the Notes field, that'll be used as its own description.

        String text = getNoteText();
        if (!StringUtils.isEmpty(text)) {
            DataList section = new DataList();
            section.add(text);
            summary.add(section);

            extraWeightings.add("%1");
        }

        return summary;
    }

    @Override
    public DataList getExtraSummaryWeightings() {
        return this.extraWeightings;
    }

    public short getStatus() {
        return 0;
    }

    @Override
    public short getIcon() {
        return 3;
    }

    @Override
    public String getTypeDescription() {
        return "Drug Sensitivity";
    }

    @Override
    public boolean getShouldBeDisplayed() {
        return true;
    }

    public ClinicalEvent getDocument() {
        return null;
    }

    public DrugSensitivity getRecord() {
        return this;
    }

    public boolean isCurrent() {
        // Current means not flagged as ended and having a valid end date. This also drives the
        // general filter.
        return (!ended && dEnd.isValid());
    }

    @Override
    public boolean isGeneralFilterTwo() {
        return true;
    }


    //------------------------------------------------------------------------
    // Inherited from GeneralFilterTarget.
    //------------------------------------------------------------------------

    @Override
    public boolean isGeneralFilterOne() {
        return isCurrent();
    }


    //------------------------------------------------------------------------
    // Inherited from UniqueEntity; overriding methods.
    //------------------------------------------------------------------------

    @Override
    public UniqueEntity createEmpty() {
        return new DrugSensitivity();
    }


    //------------------------------------------------------------------------
    // Inherited from EntityFields
    //------------------------------------------------------------------------

    @Override
    public Record getKeyField() {
        // EntityFields mapping: the key field is the drug, the id is the group, and source and
        // target are the start and end dates.
        return getDrug();
    }

    @Override
    public long getId() {
        return getGroup();
    }

    @Override
    public FuzzyDate getSourceType() {
        return getDStart();
    }

    @Override
    public FuzzyDate getTargetType() {
        return getDEnd();
    }

    @Override
    public boolean isSearchable() {
        // Searchable only when an allergen id is set; -1 is the field's default.
        return getFdbAllergen() != -1;
    }

    @Override
    public boolean isNullable() {
        return isFormulation();
    }
}
