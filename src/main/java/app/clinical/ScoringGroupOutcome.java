/*
 * Holds one outcome of a scoring group: a score range, a message with a style type, a follow-up
 * action with its due offset and frequency, a reason for an unrecorded score, and a bit set of
 * flags, all moved to and from an XML tag by writeTo and readFrom. scoringGroupItemId either names
 * a scoring group item or holds one of two marker uids. isScored, isNotApplicable and
 * isDeletedOutcome, and the rule methods built on them, are derived from that field. applyTo
 * schedules the action on a patient or tightens an existing one, recording an amendment when it
 * changes it. isInAnyOf checks whether override links from other outcomes point at this one.
 */
package app.clinical;

/**
 * A score outcome.
 */
public final class ScoringGroupOutcome extends ItemFilterBase implements MovableItemList, ResultCallback, ScoreGroup2 {

    public ScoringGroupOutcome newInstance() {
        // getEntity returns a fresh, empty instance through this method.
        return new ScoringGroupOutcome();
    }

    /**
     * Marker stored in scoringGroupItemId in place of an item uid; isNotApplicable compares
     * against it.
     */
    public static final String notApplicableUid = "efffffffffffffff";
    /**
     * Marker stored in scoringGroupItemId in place of an item uid; isDeletedOutcome compares
     * against it.
     */
    public static final String deletedUid = "dfffffffffffffff";
    /**
     * Returned by getRankOrder, not by getTypeId, which returns 79.
     */
    private static final int typeId = 6;

    // Fields 
    private String scoringGroupId = "";
    private float minScore = Float.MAX_VALUE;
    private float maxScore = Float.MAX_VALUE;
    private long actionInterval = -1;
    private String scoringGroupItemId = "";
    private StaffDateValue deleted = new StaffDateValue();
    private long ordinal = -1;
    private String msgText = "";
    private boolean scoreRecorded = true;
    private String observationReasonNotRecorded = "";
    private String teamUniqueId = "";
    private String escalationPathUid = "";
    private int colour = -1;
    private int msgType = 0;
    private long flags = 0;
    private UniqueTag actionToPerform = null;
    /**
     * -1 means not set; applyTo then treats the action as due now, and updateExistingAction leaves
     * an existing due date alone.
     */
    private long minsNextActionDue = -1;
    /**
     * -1 means not set; updateExistingAction then leaves an existing frequency alone.
     */
    private long frequency = -1;
    private String msgExtra = "";

    // Public Methods 
    @Override
    public String getTagName() {
        return "ScoringGroupOutcome";
    }

    @Override
    public String getEntityDisplayName() {
        return TranslationCalls.translate("Scoring Group Outcome");
    }

    @Override
    public boolean isNewRecord() {
        return !deleted.hasDate();
    }

    @Override
    public boolean isSynced() {
        return false;
    }

    @Override
    public int getTypeId() {
        return 79;
    }

    @Override
    public void writeTo(XmlTag tag, boolean flag) {
        tag.setAttribute("ScoringGroupId", scoringGroupId);
        tag.setFloatAttribute("MinScore", minScore);
        tag.setFloatAttribute("MaxScore", maxScore);
        tag.setLongAttribute("ActionInterval", actionInterval);
        tag.setAttribute("ScoringGroupItemId", scoringGroupItemId);
        deleted.save(tag, "deleted");
        tag.setLongAttribute("Ordinal", ordinal);
        tag.setAttribute("MsgText", msgText);
        // scoreRecorded is written with setYesIfTrue and read back with getFlagAttribute.
        tag.setYesIfTrue("ScoreRecorded", scoreRecorded);
        tag.setAttribute("ObservationReasonNotRecorded", observationReasonNotRecorded);
        tag.setAttribute("TeamUniqueId", teamUniqueId);
        tag.setAttribute("EscalationPathUid", escalationPathUid);
        tag.setIntAttribute("colour", colour);
        tag.setIntAttribute("MsgType", msgType);
        tag.setLongAttribute("Flags", flags);
        actionToPerform.writeTo(tag, "ActionToPerform");
        tag.setLongAttribute("MinsNextActionDue", minsNextActionDue);
        tag.setLongAttribute("Frequency", frequency);
        tag.setAttribute("MsgExtra", msgExtra);
    }

    @Override
    public void readFrom(XmlTag tag) {
        scoringGroupId = tag.getAttribute("ScoringGroupId");
        minScore = tag.getFloatAttribute("MinScore");
        maxScore = tag.getFloatAttribute("MaxScore");
        actionInterval = tag.getLongAttribute("ActionInterval");
        scoringGroupItemId = tag.getAttribute("ScoringGroupItemId");
        deleted.load(tag, "deleted");
        ordinal = tag.getLongAttribute("Ordinal");
        msgText = tag.getAttribute("MsgText");
        scoreRecorded = tag.getFlagAttribute("ScoreRecorded");
        // Most attributes from here on fall back to the field initialiser values when absent:
        // empty text, -1 for colour and the action timings, and 0 for the message type.
        observationReasonNotRecorded = tag.getAttributeOr("ObservationReasonNotRecorded", "");
        teamUniqueId = tag.getAttributeOr("TeamUniqueId", "");
        escalationPathUid = tag.getAttributeOr("EscalationPathUid", "");
        colour = tag.getIntAttribute("colour", -1);
        // Like the field default of 0, a missing Flags attribute reads as 0, with no bits set.
        flags = tag.getLongAttributeOr("Flags", 0);
        actionToPerform = UniqueTag.readFrom(tag, "ActionToPerform");
        minsNextActionDue = tag.getLongAttributeOr("MinsNextActionDue", -1);
        frequency = tag.getLongAttributeOr("Frequency", -1);
        msgType = tag.getIntAttribute("MsgType", 0);
        msgExtra = tag.getAttributeOr("MsgExtra", "");
    }

    @Override
    public DataList getStorableFields() {
        DataList items = new DataList();
        // The group id is the only storable field.
        items.add(scoringGroupId);
        return items;
    }

    // Properties
    public String getScoringGroupId() {
        return scoringGroupId;
    }

    public void setScoringGroupId(String scoringGroupId) {
        this.scoringGroupId = scoringGroupId;
    }

    @Override
    public float getLowerBound() {
        return minScore;
    }

    public void setMinScore(float minScore) {
        this.minScore = minScore;
    }

    @Override
    public float getUpperBound() {
        return maxScore;
    }

    public void setMaxScore(float maxScore) {
        this.maxScore = maxScore;
    }

    @Override
    public long getRank() {
        return actionInterval;
    }

    public void setActionInterval(long actionInterval) {
        this.actionInterval = actionInterval;
    }

    /**
     * This will be set to notApplicableUid, deletedUid, or the uid of a ScoringGroupItem.
     */
    public String getScoringGroupItemId() {
        return scoringGroupItemId;
    }

    public void setScoringGroupItemId(String scoringGroupItemId) {
        this.scoringGroupItemId = scoringGroupItemId;
    }

    public StaffDateValue getDeleted() {
        return deleted;
    }

    public void setDeleted(StaffDateValue deleted) {
        this.deleted = deleted;
    }

    public long getOrdinal() {
        return ordinal;
    }

    public void setOrdinal(long ordinal) {
        this.ordinal = ordinal;
    }

    @Override
    public String getDisplayText() {
        return msgText;
    }

    public void setMsgText(String msgText) {
        this.msgText = msgText;
    }

    @Override
    public boolean isAnswered() {
        return scoreRecorded;
    }

    public void setScoreRecorded(boolean scoreRecorded) {
        this.scoreRecorded = scoreRecorded;
    }

    public String getObservationReasonNotRecorded() {
        return observationReasonNotRecorded;
    }

    public void setObservationReasonNotRecorded(String observationReasonNotRecorded) {
        this.observationReasonNotRecorded = observationReasonNotRecorded;
    }

    public String getTeamUniqueId() {
        return teamUniqueId;
    }

    public void setTeamUniqueId(String teamUniqueId) {
        this.teamUniqueId = teamUniqueId;
    }

    @Override
    public String getLabelText() {
        return this.teamUniqueId;
    }

    public String getEscalationPathUid() {
        return escalationPathUid;
    }

    @Override
    public int getRepeatCount() {
        // getRepeatCount exposes colour and getLimit exposes the message type, both under other
        // names.
        return colour;
    }

    @Override
    public int getLimit() {
        return msgType;
    }

    /**
     * Type can be used to styling outcome to e.g. color with red for critical outcomes.
     */
    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public long getFlags() {
        return flags;
    }

    public void setFlags(long flags) {
        this.flags = flags;
    }

    public UniqueTag getActionToPerform() {
        return actionToPerform;
    }

    public void setActionToPerform(UniqueTag actionToPerform) {
        this.actionToPerform = actionToPerform;
    }

    public long getMinsNextActionDue() {
        return minsNextActionDue;
    }

    public void setMinsNextActionDue(long minsNextActionDue) {
        this.minsNextActionDue = minsNextActionDue;
    }

    public long getFrequency() {
        return frequency;
    }

    public void setFrequency(long frequency) {
        this.frequency = frequency;
    }

    public String getMsgExtra() {
        return msgExtra;
    }

    public void setMsgExtra(String msgExtra) {
        this.msgExtra = msgExtra;
    }

    // Public Compound Methods
    public boolean hasFlag(long flag) {
        return BitUtils.anyBitSet(flags, flag);
    }

    public void setFlag(long flag, boolean set) {
        flags = BitUtils.setFlagBits(flags, flag, set);
    }

    @Override
    public boolean isCalculated() {
        // Bit 1 is the bit setRecordedFlag writes, so isCalculated and setRecordedFlag read and
        // write the same bit.
        return hasFlag(1L);
    }

    public void setRecordedFlag(boolean flag) {
        setFlag(1L, flag);
    }

    public ScoringGroupItem getScoringGroupItem() {
        // Looks up type 70 by the stored item id on each call; isScored treats a null result as
        // having no item.
        return (ScoringGroupItem) EntityDatabase.getInstance().findEntity(70, this.scoringGroupItemId);
    }

    @Override
    public boolean isScored() {
        // if I'm not not-applicable or a special marker value, and I don't have a scoring group item, then I must be a calculated item.
        return !this.isNotApplicable() && !this.isDeletedOutcome() && (this.getScoringGroupItem() == null);
    }

    public ScoringGroup getScoringGroup() {
        // Looks up type 69 by the stored group id on each call.
        return (ScoringGroup) EntityDatabase.getInstance().findEntity(69, this.scoringGroupId); // scoringGroupId;
    }

    public boolean isNotApplicable() {
        return this.scoringGroupItemId.equals(ScoringGroupOutcome.notApplicableUid);
    }

    public boolean isDeletedOutcome() {
        return this.scoringGroupItemId.equals(ScoringGroupOutcome.deletedUid);
    }

    @Override
    public String getSummary() {
        // Resolves the reason-not-recorded id to a choice name, or an empty string when none is
        // found.
        String name = PrunitChoice.getNameById(observationReasonNotRecorded);
        if (name == null) {
            return "";
        }
        return name;
    }

    public int getRankOrder() {
        return typeId;
    }

    @Override
    public boolean isStorable() {
        return false;
    }

    public static void enqueueOutcomeAction(ActionItem action) {
        // The action's owner must be a ScoringGroupPerform. The job is keyed by a ScoringGroup tag
        // for the owner's group and carries the owner's item id and the group's display name.
        ScoringGroupPerform owner = (ScoringGroupPerform) action.getOwner();
        ScoringGroup group = owner.getScoringGroup();
        FuzzyDate date = action.getDate();
        String itemId = owner.getItemId();
        String uniqueId = group.getUniqueId();
        UniqueTag entity = new UniqueTag(uniqueId, "ScoringGroup");
        String displayName = ScoringGroup.getDisplayName(uniqueId);
        // The due time is worked out for the patient currently held in PatientCache.
        CacheFacade.enqueueJob(entity, date, action.getDueTime(PatientCache.getCurrentPatient()), itemId, displayName, action, null);
    }

    @Override
    public void onResult(ReferenceDataLinker linker) {
        // Only the reason-not-recorded id is added to the linker.
        linker.addId(this.observationReasonNotRecorded);
    }

    @Override
    public boolean isInAnyOf(DataList list) {
        // Every element is cast to ScoringGroupOutcome. For each one, its override links are
        // loaded and filtered to those whose overridden uid equals this outcome's uid; the first
        // non-empty match returns true, and an empty list gives false.
        for (int i = 0; i < list.size(); i++) {
            ScoringGroupOutcome scoringGroupOutcome = (ScoringGroupOutcome) list.get(i);
            DataList overrideLinks = scoringGroupOutcome.loadOverrideLinks();
            if (!DataList.isNullOrEmpty(DataList.filterEqual(overrideLinks, this.getUniqueId(), ScoringGroupOutcomeOverrideLink.overridenUidKey))) {
                return true;
            }
        }
        return false;

    }

    private DataList loadOverrideLinks() {
        // Override links are entities of type 108, the type ScoringGroupOutcomeOverrideLink
        // reports, looked up under this outcome's unique id.
        return EntityDatabase.getInstance().findEntities(108, this.getUniqueId());
    }

    @Override
    public int getOrder() {
        return 451;
    }

    @Override
    public boolean isFilterActive() {
        return PatientListFactory.isObsEnabledForPatients();
    }

    @Override
    public Session3 getSchedule() {
        RichText text = new RichText();
        // An empty message leaves the RichText unconfigured; type 0 gets the plain setup, type 1
        // the critical setup, and any other type is logged and also left unconfigured.
        if (!StringUtils.isEmpty(msgText)) {
            switch (msgType) {
                case 0: { // normal style
                    text.configure(msgText, false, false, false, -1);
                    break;
                }
                case 1: { // critical, shown in red
                    text.configure(msgText, true, false, false, Colours.RED.getArgb());
                    break;
                }
                default: {
                    Log.debug("Unhandled type " + msgType);
                    break;
                }
            }
        }
        return text;
    }

    @Override
    public void applyTo(Patient details) {
        // Nothing happens unless the action tag has a tag name; an existing scheduled action is
        // matched on that tag name and uid.
        if (actionToPerform.hasTagName()) {
            String uid = actionToPerform.getUniqueId();
            String tagName = actionToPerform.getTagName();
            Patient patient = details;

            ScheduledAction existing = patient.findScheduledAction(tagName, uid);
            long minsDue = this.minsNextActionDue;
            // An unset offset becomes 0 minutes, so the action falls due now; any other value is
            // used as configured.
            if (this.minsNextActionDue == -1) { // not set, so due now.
                minsDue = 0;
            }
            FuzzyDate dueDate = FuzzyDate.ofDate((int) minsDue, 12);

            // An existing action is only tightened, while a missing one is created with this
            // outcome's frequency and appended to the patient's actions.
            if (existing != null) {
                updateExistingAction(patient, existing, dueDate);
            } else {
                ScheduledAction created = ScheduledAction.createWithFrequency(patient.getUniqueId(), actionToPerform, dueDate, frequency);
                patient.getScheduledActions().append(created);
            }
        }
    }

    private void updateExistingAction(Patient patient, ScheduledAction action, FuzzyDate newDue) {
        boolean created = false;
        FuzzyDate currentDue = action.getDueDate();
        // The due date only ever moves earlier, and never for an unset offset; since an unset
        // offset means due now, allowing it would pull every existing action forward.
        if (currentDue.isAfter(newDue) && minsNextActionDue != -1) {
            // current due date is later than our outcome due date
            action.setDueDate(newDue);
            action.setDirty(true);
            created = true;
        }

        // dueTime is read after any due date change and compared with the outcome frequency: 240
        // against 60 sets 60, while a frequency of -1 leaves the action unchanged.
        long dueTime = action.getDueTime();
        if (dueTime > frequency && frequency != -1) {
            action.setFrequency(frequency);
            action.setDirty(true);
            created = true;
        }

        // Any change records an amendment that holds the due date and the due time as they were
        // read before the changes.
        if (created ) {
            DataList items = CodeMapping.findMappings("KEY_PC_REASON_SUGGESTED_NEXT_OBS_TIME_AMENDED");
            String reason = "";
            // The reason code is used only when exactly one mapping exists for the key; none or
            // several leave the reason empty.
            if (DataList.isSingle(items)) {
                CodeMapping mapping = (CodeMapping) items.firstItem();
                if (mapping != null) {
                    reason = mapping.getCode();
                }
            }
            ScheduledActionAmendment amendment = ScheduledActionAmendment.createFrom(action);
            amendment.setReason(reason);
            amendment.setPreviousDueDate(currentDue);
            amendment.setFrequency(dueTime);
            patient.getActionAmendments().append(amendment);
        }
    }

    @Override
    public UniqueEntity getEntity() {
        return this.newInstance();
    }

    @Override
    public ScoreDefinition getDefinition() {
        return this.getScoringGroupItem();
    }

    /**
     * The total score the outcome sorts by after its rank: its ordinal.
     */
    @Override
    public long getTotalScore() {
        return ordinal;
    }

    /**
     * An outcome is shown until it is deleted.
     */
    @Override
    public boolean isVisible() {
        return deleted == null || !deleted.hasDate();
    }

    /**
     * Required when its item is a mandatory one.
     */
    @Override
    public boolean isRequired() {
        ScoreDefinition item = getDefinition();
        return item != null && item.isMandatory();
    }

    /**
     * Not tied to an item (and not a marker): the rule tests the group's total score.
     */
    @Override
    public boolean isPatientRule() {
        return isScored();
    }

    @Override
    public boolean isAnyQuestionRule() {
        // The any-question rule is the not-applicable marker.
        return isNotApplicable();
    }

    @Override
    public boolean isFlaggedQuestionRule() {
        // The flagged-question rule is the deleted marker.
        return isDeletedOutcome();
    }

    @Override
    public ScoreDefinition getQuestion() {
        return getDefinition();
    }

    /**
     * A rule on a recorded score tests its range; one on an unrecorded score tests the reason.
     */
    @Override
    public boolean isRangeRule() {
        return scoreRecorded;
    }

    public String getMessage() {
        // Returns the same text as getDisplayText.
        return msgText;
    }

    /**
     * 0 normal, 1 critical.
     */
    public int getSeverity() {
        return msgType;
    }
}
