/*
 * Records one scoring of a patient against a scoring group: patient, group and diagnosis ids, when
 * and where it was performed, the total score with its colour band, and a deleted stamp that marks
 * completion. createFor builds one from the current encounter, and writeFields and readFields
 * round-trip it through XML tags. Lookups of the diagnosis and of the item rows go through
 * getPatient, which yields the cached current patient only when its id equals patientId, so
 * otherwise they give null or an empty list. setTotalScore and refresh mirror the score onto the
 * diagnosis entry's numeric value, and isActive checks a recorded score against the group's
 * validator.
 */
package app.clinical;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public final class ScoringGroupPerform extends StorableEntity implements ResultCallback, ActionContext
{

    /**
     * Compared with the current patient's id in getPatient; it is also the only value
     * getStorableFields lists.
     */
    private String patientId;

    /**
     * Resolved through ScoringGroup.getById, and used as the grouping key in
     * indexByScoringGroupId.
     */
    private String scoringGroupId;

    /**
     * Unique id of the coded entry among the patient's read codes; remapIds looks it up under the
     * "CTV3" table key.
     */
    private String diagnosisId;
    private StaffDateValue created;
    private FuzzyDate dtPerformed;

    private float score;
    private String scoreInvalidPcUid;
    private String scheduledActionUid;
    /**
     * Tells a real total of 0 apart from no total: setTotalScore sets it, and refresh clears it
     * along with the score.
     */
    private boolean scoreRecorded;
    private UniqueTag entryMethod;
    private String placeId;
    private String contextIdCountersigned;
    /**
     * Completion stamp: isComplete is true once it holds a date, and getEndDate returns that date.
     */
    private StaffDateValue deleted;
    /**
     * Colour of the score band; getFrequency and setFrequency read and write this same field.
     */
    private int colour;

    /**
     * Kept in memory only; neither writeFields nor readFields touches it.
     */
    private boolean locked;
    {
        // The instance initialiser runs for every construction, so both new performs and ones
        // about to be loaded start from these defaults; dtPerformed starts at the moment of
        // construction.
        patientId = "";
        scoringGroupId = "";
        diagnosisId = "";
        created = StaffDateValue.empty();
        dtPerformed = FuzzyDate.now();
        score = 0;
        scoreInvalidPcUid = "";
        scheduledActionUid = "";
        scoreRecorded = false;

        // Left null here, but writeFields calls writeTo on it, so it must be set before saving, as
        // createFor does.
        entryMethod = null;
        placeId = "";
        contextIdCountersigned = "";

        deleted = StaffDateValue.empty();
        colour = ScoreColours.DEFAULT_COLOUR;

        locked = false;
    }

    /**
     * One shared instance, since the comparator holds no state; byDtPerformed is the same object.
     */
    public static final Comparator DT_PERFORMED_COMPARATOR = new DtPerformedComparator();

    public static final Transformer EVENT_EXTRACTOR = new EventExtractor();

    /**
     * Unlike newInstance, this also calls initNew, so the perform starts life as a new record.
     */
    public static ScoringGroupPerform createInitialised()
    {
        ScoringGroupPerform result = new ScoringGroupPerform();
        result.initNew();
        return result;
    }

    /**
     * Builds an unsaved perform linking the group, the diagnosis entry and the patient, stamped as
     * created by the current user and carrying the scheduled action uid and entry method.
     */
    public static ScoringGroupPerform createFor(final ScoringGroup group,
                                                final ClinicalEvent diagnosis,
                                                final Patient patient,
                                                final String actionUid,
                                                final UniqueTag entryMethod)
    {
        final String scoringTemplateId = group.getUniqueId();
        final String diagnosisId = diagnosis.getUniqueId();
        final String patientId = patient.getUniqueId();

        // The performed date is the current event's date, not now, so a perform entered later
        // still carries the encounter's date.
        final FuzzyDate date = patient.getCurrentEvent().getDtEvent();

        ScoringGroupPerform result = createInitialised();
        result.setPatientId(patientId);
        result.setScoringGroupId(scoringTemplateId);
        result.setDiagnosisId(diagnosisId);

        result.setCreated(StaffDateValue.forCurrentUser());
        result.setDtPerformed(date);

        result.setScheduledActionUid(actionUid);

        result.setEntryMethod(entryMethod);

        // Only the first location counts; with no locations for the patient, placeId stays empty.
        String placeId = "";
        final DataList locations = ObservationUtil.locationsFor(patientId);
        Described place = (Described) locations.first();
        if (place != null)
        {
            placeId = place.getLocationName();
        }
        result.setPlaceId(placeId);

        return result;
    }

    public String getTagName()
    {
        return "ScoringGroupPerform";
    }

    public ScoringGroupPerform newInstance()
    {
        return new ScoringGroupPerform();
    }

    public ScoringGroup getScoringGroup()
    {
        return ScoringGroup.getById(scoringGroupId);
    }

    /**
     * Indexes all of the patient's items by perform id and returns the group for this perform's
     * id. For example, items for performs A, A and B give A a two-item list. A patient mismatch or
     * no items gives a fresh empty list.
     */
    public DataList findPerformItems()
    {
        Patient patient = getPatient();
        if (patient == null)
        {
            return new DataList();
        }

        DataList items = patient.getScoringGroupPerformItems();

        KeyValueMap index = ScoringGroupPerformItem.indexByPerformId(items);

        DataList array = (DataList) index.get(getUniqueId());
        if (array != null)
        {
            return array;
        }
        else
        {
            return new DataList();
        }
    }

    public String getName()
    {
        // The name is the display text of a fresh score profile, so it changes with score,
        // recorded flag and colour.
        Score score = getProfile();
        return score.getText();
    }

    public int getEntityType()
    {
        return 78;
    }

    public XmlTag toData()
    {
        return toRecord(false);
    }

    public void loadData(final XmlTag root)
    {
        fromData(root);
    }

    public DataList getStorableFields()
    {
        DataList list = new DataList();
        list.add(patientId);

        return list;
    }

    public EncounterRecord getOwnerEvent()
    {
        return null;
    }

    /**
     * The performed date is stored under "DtLastPerformed" and the completion stamp under
     * lowercase "deleted"; these tag names must match readFields.
     */
    public void writeFields(final XmlTag root, final boolean sync)
    {
        root.setString("patientId", patientId);
        root.setString("ScoringGroupId", scoringGroupId);
        root.setString("diagnosisId", diagnosisId);

        created.save(root, "Created");
        root.setDate("DtLastPerformed", dtPerformed);

        root.setFloat("Score", score);
        root.setString("ScoreInvalidPcUid", scoreInvalidPcUid);
        root.setString("ScheduledActionUid", scheduledActionUid);
        root.setFlag("ScoreRecorded", scoreRecorded);

        entryMethod.writeTo(root, "EntryMethod");
        root.setString("PlaceId", placeId);
        root.setString("ContextIdCountersigned", contextIdCountersigned);

        deleted.save(root, "deleted");

        root.setInt("colour", colour);
    }

    /**
     * Optional tags fall back to defaults, so records written without them still load.
     */
    public void readFields(final XmlTag root)
    {
        patientId = root.getString("patientId");
        scoringGroupId = root.getString("ScoringGroupId");
        diagnosisId = root.getString("diagnosisId");

        created = new StaffDateValue();
        created.load(root, "Created");
        // A missing date leaves dtPerformed null; it is only logged, not replaced.
        dtPerformed = root.getDate("DtLastPerformed");

        if (dtPerformed == null)
        {
            Log.debug("Null DtPerformed for " + "ScoringGroupPerform. patient: " + patientId +
                ". id: " + getUniqueId());
        }

        // Float.MIN_VALUE is the same value refresh writes to the diagnosis when the score is
        // cleared.
        score = root.getOptionalFloat("Score", Float.MIN_VALUE);
        scoreInvalidPcUid = root.getOptionalString("ScoreInvalidPcUid", "");
        scheduledActionUid = root.getOptionalString("ScheduledActionUid", "");

        scoreRecorded = root.getBoolean("ScoreRecorded");

        entryMethod = UniqueTag.readFrom(root, "EntryMethod");
        placeId = root.getOptionalString("PlaceId", "");
        contextIdCountersigned = root.getOptionalString("ContextIdCountersigned", "");

        deleted = new StaffDateValue();
        // A record without a "deleted" tag loads with FuzzyDate.maxValue() as the default.
        deleted.loadWithDefault(root, "deleted", FuzzyDate.maxValue());

        colour = root.getOptionalInt("colour", ScoreColours.DEFAULT_COLOUR);
    }

    public String getPatientId()
    {
        return patientId;
    }

    public void setPatientId(final String patientId)
    {
        this.patientId = patientId;
    }

    public String getScoringGroupId()
    {
        return scoringGroupId;
    }

    public void setScoringGroupId(final String scoringGroupId)
    {
        this.scoringGroupId = scoringGroupId;
    }

    public String getDiagnosisId()
    {
        return diagnosisId;
    }

    public void setDiagnosisId(final String diagnosisId)
    {
        this.diagnosisId = diagnosisId;
    }

    public StaffDateValue getCreated()
    {
        return created;
    }

    public void setCreated(final StaffDateValue created)
    {
        this.created = created;
    }

    public FuzzyDate getDtPerformed()
    {
        return dtPerformed;
    }

    public void setDtPerformed(final FuzzyDate dtPerformed)
    {
        this.dtPerformed = dtPerformed;
    }

    public float getScore()
    {
        return score;
    }

    public void setScore(final float score)
    {
        this.score = score;
    }

    public String getScoreInvalidPcUid()
    {
        return scoreInvalidPcUid;
    }

    public void setScoreInvalidPcUid(final String scoreInvalidPcUid)
    {
        this.scoreInvalidPcUid = scoreInvalidPcUid;
    }

    public String getScheduledActionUid()
    {
        return scheduledActionUid;
    }

    public void setScheduledActionUid(final String scheduledActionUid)
    {
        this.scheduledActionUid = scheduledActionUid;
    }

    public boolean isScoreRecorded()
    {
        return scoreRecorded;
    }

    public void setScoreRecorded(final boolean scoreRecorded)
    {
        this.scoreRecorded = scoreRecorded;
    }

    public UniqueTag getEntryMethod()
    {
        return entryMethod;
    }

    public void setEntryMethod(final UniqueTag entryMethod)
    {
        this.entryMethod = entryMethod;
    }

    public String getPlaceId()
    {
        return placeId;
    }

    public void setPlaceId(final String placeId)
    {
        this.placeId = placeId;
    }

    public String getContextIdCountersigned()
    {
        return contextIdCountersigned;
    }

    public void setContextIdCountersigned(final String contextIdCountersigned)
    {
        this.contextIdCountersigned = contextIdCountersigned;
    }

    public StaffDateValue getDeleted()
    {
        return deleted;
    }

    public void setDeleted(final StaffDateValue deleted)
    {
        this.deleted = deleted;
    }

    public int getColour()
    {
        return colour;
    }

    public void setColour(final int colour)
    {
        this.colour = colour;
    }

    public boolean isLocked()
    {
        return locked;
    }

    public void setLocked(final boolean locked)
    {
        this.locked = locked;
    }

    public boolean isComplete()
    {
        return deleted.hasDate();
    }

    public FuzzyDate getEndDate()
    {
        return deleted.getDate();
    }

    /**
     * Maps each scoring group id to a DataList of the performs with that id, as the DataList casts
     * elsewhere in this class rely on.
     */
    public static KeyValueMap indexByScoringGroupId(final DataList scoringGroupPerforms)
    {
        final KeyValueMap index;
        index = KeyValueMap.groupBy(scoringGroupPerforms, new ScoringGroupKeyExtractor());
        return index;
    }

    public FuzzyDate getDate()
    {
        return getDtPerformed();
    }

    public String toString()
    {
        return super.toString() + ", " + describeFields();
    }

    /**
     * Lists the id, date and score fields; entryMethod, deleted, colour and locked are left out.
     */
    private String describeFields()
    {
        StringBuilder result = new StringBuilder();

        appendField(result, "PatientUniqueId", patientId);
        appendField(result, "ScoringGroupUniqueId", scoringGroupId);
        appendField(result, "DiagnosisUniqueId", diagnosisId);

        appendField(result, "Created", created);
        appendField(result, "DtPerformed", dtPerformed);
        appendField(result, "Score", Float.valueOf(score));

        appendField(result, "PcScoreInvalidUid", scoreInvalidPcUid);
        appendField(result, "ScheduledActionUid", scheduledActionUid);

        appendField(result, "ScoreRecorded", Boolean.valueOf(scoreRecorded));
        appendField(result, "PlaceUniqueId", placeId);
        appendField(result, "ContextIdCountersigned", contextIdCountersigned);

        return result.toString();
    }

    /**
     * Searches only the current patient's coded entries, by diagnosisId. Returns null if the
     * current patient is not this perform's patient or if nothing matches; the second case is
     * logged.
     */
    public ClinicalEvent getDiagnosis()
    {
        Patient patient = getPatient();
        if (patient == null)
        {
            return null;
        }

        // The diagnosis is a coded entry of the record (ClinicalEvent.create adds it to the read codes).
        DataList relationships = patient.getReadCodes();

        // Matches by unique id only, so an entry of another kind with the same id would be found
        // too.
        ClinicalEvent diag = (ClinicalEvent) UniqueEntity.findByUniqueId(diagnosisId, relationships);
        if (diag == null)
        {
            Log.debug("Failed to find Diagnosis for " +
                "ScoringGroupPerform: " + this);
            return null;
        }

        return diag;
    }

    /**
     * After the base remap, only diagnosisId is remapped here, under the "CTV3" table key;
     * patientId and scoringGroupId are left as they are.
     */
    public void remapIds(final HashMap remapTable)
    {
        super.remapIds(remapTable);

        diagnosisId = lookupRemap("CTV3", diagnosisId, remapTable);
    }

    /**
     * Opens the escalation guidance of the group found by scoringGroupId.
     */
    public void refreshScoringGroup()
    {
        final ScoringGroup group = getScoringGroup();

        group.openEscalationGuidance();
    }

    // The current patient, provided it is the one this perform belongs to.
    private Patient getPatient()
    {
        final Patient patient;
        patient = PatientCache.getCurrentPatient();
        if (patient == null)
        {
            Log.debug("Expected Patient " + patientId + " but found none for " +
                    "ScoringGroupPerform " + getUniqueId());
            return null;
        }

        // A mismatch is logged and gives null, so callers never act on another patient's record.
        final String patientUid = patient.getUniqueId();
        if (!patientUid.equals(patientId))
        {
            Log.debug("Expected Patient " + patientId + " but found " + patientUid + " for " +
                    "ScoringGroupPerform " + getUniqueId());
            return null;
        }

        return patient;
    }

    /**
     * Besides storing the total and marking it recorded, this copies it onto the diagnosis entry's
     * numeric value, so the coded entry carries the same number.
     */
    public void setTotalScore(final float score)
    {
        this.score = score;
        scoreRecorded = true;

        final ClinicalEvent diagnosis = getDiagnosis();
        diagnosis.setNumericValue(score);
    }

    /**
     * Resets the total to an unrecorded 0 and gives the diagnosis Float.MIN_VALUE, the same value
     * readFields uses for a missing score.
     */
    public void refresh()
    {
        score = 0;
        scoreRecorded = false;

        getDiagnosis().setNumericValue(Float.MIN_VALUE);
    }

    /**
     * Built anew on each call from score, recorded flag, colour and invalid uid, so it always
     * reflects the current fields.
     */
    public Score getProfile()
    {
        LocalizedTextValue result = new LocalizedTextValue(score,
                                                           scoreRecorded,
                                                           colour,
                                                           scoreInvalidPcUid);
        return result;
    }

    /**
     * A missing group or missing validator counts as active. Only a recorded score is range
     * checked: if the validator allowed 0 to 20 and 25 were recorded, the user would see both
     * values and the method would return false.
     */
    public boolean isActive()
    {
        final ScoringGroup group = getScoringGroup();
        if (group == null)
        {
            return true;
        }

        final CodedItem validator = group.getNumberValidator();
        if (validator == null)
        {
            Log.debug("Couldn't find number validator for ScoringGroup " +
                    group.getName2() + " with CTV3 code " + group.getCode());
            return true;
        }

        final Score profile = getProfile();

        if (profile.isRecorded())
        {
            final float score = profile.getValue();
            if (!validator.isInRange(Float.valueOf(score)))
            {
                final String scoreText = profile.getText();
                final String expectedRange = validator.getRangeText();

                Messages.showMessage("The total score for this scoring group is out of range. " +
                                                "You recorded a score of {0}, the score range for this group must satisfy {1}.\n\n" +
                                                "Please ensure that you have not entered conflicting information.\n\n" +
                                                "If this problem persists, log into a SystmOne client, and confirm that this scoring group is correctly set up.",
                                        new String[]{scoreText, expectedRange});

                return false;
            }
        }

        return true;
    }


    /**
     * Hands scoreInvalidPcUid to the linker so the reference data it names is linked with this
     * record.
     */
    public void onResult(final ReferenceDataLinker linker)
    {
        linker.addId(scoreInvalidPcUid);
    }

    public boolean requiresCountersigning()
    {
        // The answer comes from Escalation alone, so it is the same for every perform.
        return Escalation.requiresCountersigning();
    }

    /**
     * Goes through getOwnerEvent, which returns null here.
     */
    public OwnerRecord getOwnerRecord()
    {
        return getOwnerEvent();
    }

    public UniqueEntity createNew()
    {
        return newInstance();
    }

    /**
     * The records of a perform are its item rows, found against the current patient.
     */
    public List getRecords()
    {
        return findPerformItems();
    }

    public ActionState getRule()
    {
        // The rule is the scoring group itself, looked up by id on each call.
        return getScoringGroup();
    }

    /**
     * The frequency of a perform is the colour its score band shows in.
     */
    @Override
    public int getFrequency()
    {
        return getColour();
    }

    @Override
    public void setFrequency(final int frequency)
    {
        setColour(frequency);
    }

    public boolean isDirty()
    {
        return getDirty();
    }

    /** Same order as DT_PERFORMED_COMPARATOR: by performed date. */
    public static final Comparator byDtPerformed = DT_PERFORMED_COMPARATOR;

    /** Same extractor as EVENT_EXTRACTOR. */
    public static final Transformer eventExtractor = EVENT_EXTRACTOR;

    /**
     * Same index as indexByScoringGroupId, under another name.
     */
    public static KeyValueMap groupByScoringGroup(final DataList scoringGroupPerforms)
    {
        return indexByScoringGroupId(scoringGroupPerforms);
    }

    /**
     * Same index as indexByScoringGroupId, under another name.
     */
    public static KeyValueMap indexByGroup(final DataList scoringGroupPerforms)
    {
        return indexByScoringGroupId(scoringGroupPerforms);
    }

    /**
     * Readies a perform built by createFor for saving: it gets an id if it has none and is marked
     * changed.
     */
    public void initialise()
    {
        if (getUniqueId() == null)
        {
            initNew();
        }
        setDirty(true);
    }

    /**
     * Text of a freshly built profile, like getName.
     */
    public String getScoreText()
    {
        return getProfile().getText();
    }

    public Score getScoreRecord()
    {
        return getProfile();
    }

    /**
     * The title is the scoring group's label; the score text when the group is not known.
     */
    public String getTitle()
    {
        final ScoringGroup group = getScoringGroup();
        return group == null ? getName() : group.getLabel();
    }

    /**
     * The item id is simply the unique id.
     */
    public String getItemId()
    {
        return getUniqueId();
    }
}
