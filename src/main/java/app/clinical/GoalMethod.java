/*
 * Records one method chosen for a patient goal. It links the goal uid, a pick-list method uid and,
 * once ended, the event that ended it, along with an outcome code, a confidence value and notes.
 * Performances are the patient's GoalMethodPerform entries whose method uid equals this entry's
 * unique id; they are cached until clearPerformances. statusLabels maps outcome codes 1 to 4 to
 * labels, and getStatusText adds who ended the method and when. getStatusCode ranks active, then
 * parked, then the rest for sortKey. uidKey keys a method by its goal uid.
 */
package app.clinical;

import java.util.Collection;

public class GoalMethod extends AbstractClinicalEntry implements ResultCallback, ItemCodes {
    //
    // Instance variables.
    //
    private String goalUid = "";
    private String pcMethodUid = "";
    private String consultationEndedUid = "";
    /**
     * Outcome codes follow statusLabels: 1 Active, 2 Unmet, 3 Abandoned, 4 Parked. New entries
     * start Active.
     */
    private byte endedOutcome = 1;
    private byte patientConfidence = 5;
    private String outcomeNotes = "";
    /**
     * This is a lazily built cache of performances, and null means it has not been loaded yet.
     */
    private DataList goalActions = null;

    //
    // Keys.
    //
    public static final Transformer uidKey = new GoalMethodUidKey();
    /**
     * Sorts by status code, then by note text.
     */
    public static final FieldComparator sortKey = new GoalMethodSortKey();

    //------------------------------------------------------------------------
    // Constructors.
    //------------------------------------------------------------------------

    public GoalMethod() {
    }

    //------------------------------------------------------------------------
    // Persistence.
    //------------------------------------------------------------------------

    @Override
    public void readFields(XmlTag tag) {
        this.goalUid = tag.getStringAttributeOr("GoalUid", "ffffffffffffffff");
        this.pcMethodUid = tag.getStringAttributeOr("PcMethodUid", "ffffffffffffffff");
        this.consultationEndedUid = tag.getStringAttributeOr("ConsultationEndedUid", "ffffffffffffffff");
        // A missing EndedOutcome reads as -1, not the field's starting 1. Such an entry is neither
        // active nor parked and gets status code 3.
        this.endedOutcome = tag.getByteAttribute("EndedOutcome", (byte) -1);
        this.patientConfidence = tag.getByteAttribute("PatientConfidence", (byte) -1);
        this.outcomeNotes = tag.getStringAttributeOr("OutcomeNotes", "");
    }

    @Override
    public void writeFields(XmlTag tag, boolean isdb) {
        tag.setAttributeIfChanged("GoalUid", this.goalUid, "ffffffffffffffff");
        tag.setAttributeIfChanged("PcMethodUid", this.pcMethodUid, "ffffffffffffffff");
        tag.setAttributeIfChanged("ConsultationEndedUid", this.consultationEndedUid, "ffffffffffffffff");
        // The byte values are always written, unlike the uid attributes, which are skipped at
        // their default.
        tag.setByteAttribute("EndedOutcome", endedOutcome);
        tag.setByteAttribute("PatientConfidence", patientConfidence);
        tag.setStringAttribute("OutcomeNotes", this.outcomeNotes);
    }

    @Override
    public String getTagName() {
        return "GoalMethod";
    }


    //------------------------------------------------------------------------
    // Inherited from UniqueEntity; overriding methods.
    //------------------------------------------------------------------------

    /** The method chosen (its pick-list unique id), whose performances are the history. */
    public String getLocationName() {
        return pcMethodUid;
    }

    public GoalMethod newBlank() {
        return new GoalMethod();
    }

    @Override
    public UniqueEntity createEmpty() {
        return newBlank();
    }


    //------------------------------------------------------------------------
    // Specific content.
    //------------------------------------------------------------------------

    public DataList getPerformances() {
        if (goalActions == null) {
            // This keeps the performances whose method uid, taken through
            // GoalMethodPerform.uidKey, equals this entry's unique id. Later changes to the
            // patient's performances are not seen until clearPerformances is called.
            goalActions = DataList.filterEqual((Collection) getPatient().getGoalMethodPerforms(), (Object) getUniqueId(), GoalMethodPerform.uidKey);
        }
        return goalActions;
    }

    /**
     * Checks if this GoalMethod has activated status.
     */
    public boolean isActive() {
        return endedOutcome == 1;
    }

    /**
     * Checks if this GoalMethod has parked status.
     */
    public boolean isParked() {
        return endedOutcome == 4;
    }

    /**
     * Returns a description of the current status of this GoalMethod.
     */
    public String getStatusText() {
        // The label comes from the outcome code through a freshly built map.
        String status = statusLabels().labelOfNumber(endedOutcome);

        Event ended = getEndedEvent();
        if (ended != null) {
            // For a parked method with an ending event, the result reads like "Parked (when by
            // who)", with the second part taken from getWhenByWho.
            status = TranslationCalls.translateWithContextAndArgs("{0} ({1})", "0=parked/achieved/unmet/etc.; 1=date/time and optional organisation or user", status, ended.getWhenByWho());
        }

        return status;
    }

    /**
     * Returns the PrunitChoice this goal method is derived from.
     */
    public PrunitChoice getPcMethod() {
        return PrunitChoice.getById(pcMethodUid);
    }

    public Event getEndedEvent() {
        return getPatient().findEvent(consultationEndedUid);
    }

    /**
     * Gets the date/time this GoalMethod was ended.
     */
    public FuzzyDate getDtEnded() {
        // An unset ended uid yields maxValue, so methods still running sort after any real end
        // date. A set uid whose event is missing from the patient yields minValue.
        if (UniqueEntity.isUniqueIdUnset(consultationEndedUid)) {
            return FuzzyDate.maxValue();
        }
        Event event = getEndedEvent();
        return event != null ? event.getDtEvent() : FuzzyDate.minValue();
    }

    public GoalMethodPerform getLastPerformance() {
        DataList perfs = getPerformances();
        if (perfs.isEmpty()) {
            return null;
        }

        // This sorts the cached list in place by date, then performance value. Later
        // getPerformances calls see it in this order, and the last element is the latest.
        perfs.sortBy(GoalMethodPerform.sortKey);

        return (GoalMethodPerform) perfs.lastElement();
    }

    public String getLastPerformanceText() {
        GoalMethodPerform last = getLastPerformance();
        // "Never" is shown when there are no performances; otherwise the text gives when and by
        // whom the latest one was done.
        return (last == null ? TranslationCalls.translate("Never") : last.getEvent().getWhenByWho());
    }

    /** Returns a recognisable code of this entry's status, suitable for sorting. */
    final int getStatusCode() {
        // For example, outcome 1 gives 1, outcome 4 gives 2, and outcomes 2, 3 or -1 give 3.
        // Ascending order therefore lists active methods first.
        if (isActive()) {
            return 1; // Always first.
        } else if (isParked()) {
            return 2; // Next.
        } else {
            return 3; // All others.
        }
    }

    public GoalMethodPerform createPerformance(Event event) {
        // The new performance is not put into the cached list, so call clearPerformances
        // afterwards for getPerformances to include it.
        return GoalMethodPerform.create(event, this);
    }

    /**
     * Clears the cached performance list. This will force the list to be reloaded.
     */
    public void clearPerformances() {
        this.goalActions = null;
    }


    //------------------------------------------------------------------------
    // Inherited from ResultCallback.
    //------------------------------------------------------------------------

    @Override
    public void onResult(ReferenceDataLinker linker) {
        // Adds the method's pick-list uid to the linker's ids.
        linker.addId(pcMethodUid);
    }


    //------------------------------------------------------------------------
    // Getters and setters.
    //------------------------------------------------------------------------

    public String getGoalUid() {
        return goalUid;
    }

    public void setGoalUid(String goalUid) {
        this.goalUid = goalUid;
    }

    public String getPcMethodUid() {
        return pcMethodUid;
    }

    public void setPcMethodUid(String pcMethodUid) {
        this.pcMethodUid = pcMethodUid;
    }

    public String getEndedUid() {
        return consultationEndedUid;
    }

    public void setEndedUid(String consultationEndedUid) {
        this.consultationEndedUid = consultationEndedUid;
    }

    /**
     * Returns the outcome code; see {@link #statusLabels()} for its meanings.
     */
    public byte getEndedOutcome() {
        return endedOutcome;
    }

    /**
     * See getter.
     */
    public void setEndedOutcome(byte endedOutcome) {
        this.endedOutcome = endedOutcome;
    }

    public byte getPatientConfidence() {
        return patientConfidence;
    }

    public void setPatientConfidence(byte patientConfidence) {
        this.patientConfidence = patientConfidence;
    }

    public String getOutcomeNotes() {
        return outcomeNotes;
    }

    public void setOutcomeNotes(String outcomeNotes) {
        this.outcomeNotes = outcomeNotes;
    }

    /**
     * Returns a AnswerMap of all states an instance of GoalMethod can be in.
     */
    public static AnswerMap statusLabels() {
        // A new map is built on every call.
        AnswerMap labels = new AnswerMap();

        labels.addLabelledNumberFormatted(1L, "Active");
        labels.addLabelledNumberFormatted(2L, "Unmet");
        labels.addLabelledNumberFormatted(3L, "Abandoned");
        labels.addLabelledNumberFormatted(4L, "Parked");

        return labels;
    }
}
