/*
 * Template component bound to a CTV3 code, a label and a set of flag bits, all read from and
 * written to an XML tag. The flag bits drive the derived answers: multiple instances (bit 16),
 * numeric kind, qualifier code and range kind. createDiagnosis builds an EntityAdapter request for
 * a patient and turns it into a ClinicalEvent through RecordHelper. applyDiagnosis can then attach
 * a qualifier to that event. mergeNotes reconciles the note text and event date across the
 * diagnoses already recorded for one component.
 */
package app.clinical;

public abstract class CodedComponent extends TemplateComponent {

    private String label = null;
    /**
     * Starts at -1, with every bit set, so every hasFlag test is true until readFields runs.
     * readFields replaces it, using 0 when the Flags attribute is absent.
     */
    private long flagBits = -1;
    private String ctv3Code = null;

    @Override
    public void readFields(XmlTag n) {
        ctv3Code = n.getAttribute("CTV3");
        label = n.getAttribute("Label");
        flagBits = n.getLongAttributeOr("Flags", 0);
    }

    @Override
    public void writeFields(XmlTag n) {

        // Each attribute uses a different write rule: CTV3 goes through setAttributeIfChanged,
        // Label is written only when not null, and Flags is always written.
        n.setAttributeIfChanged("CTV3", ctv3Code);
        n.setAttributeIfNotNull("Label", label);
        n.setLongAttribute("Flags", flagBits);
    }

    public String getLabel() {
        return label;
    }

    /**
     * The text shown for this component: its label.
     */
    public String toRecord() {
        return label;
    }

    @Override
    public boolean isMultipleInstance() {
        return hasFlag(16L);
    }

    public boolean hasFlag1() {
        return hasFlag(1L);
    }

    public boolean hasFlag2() {
        return hasFlag(2L);
    }

    public boolean hasFlag4() {
        return hasFlag(4L);
    }

    public boolean hasFlag8() {
        return hasFlag(8L);
    }

    public boolean hasFlag32() {
        return hasFlag(32L);
    }

    public boolean hasFlag4096() {
        return hasFlag(4096L);
    }

    /**
     * Checks run in order and the first set bit wins: 1024 or 512 give 2, 2048 gives 3, and none
     * gives 0. For example, flags 2560 (2048 + 512) give 2, because 512 is tested before 2048.
     */
    public long getNumericKind() {

        if(hasFlag(1024L)) {
            return 2;
        }

        if(hasFlag(512L)) {
            return 2;
        }

        if(hasFlag(2048L)) {
            return 3;
        }

        return 0;
    }

    /**
     * Maps the numeric kind onto event constants. 0 gives NO_SEVERITY, 3 gives EPISODE_NEW_INDEX,
     * and 2, the only other value getNumericKind returns, gives EPISODE_ONGOING_INDEX.
     */
    public long getQualifierCode() {

        long qualifierCode = getNumericKind();

        if(qualifierCode == 0) {
            return ClinicalEvent.NO_SEVERITY;
        }

        long result = ClinicalEvent.EPISODE_ONGOING_INDEX;

        if(qualifierCode == 3) {
            result = ClinicalEvent.EPISODE_NEW_INDEX;
        }

        return result;
    }

    /**
     * As in getNumericKind, the first set bit wins: 64 gives 1, 128 gives 2, 256 gives 3,
     * otherwise 0. For example, flags 192 (64 + 128) give 1.
     */
    public long getRangeKind() {

        if(hasFlag(64L)) {
            return 1;
        }

        if(hasFlag(128L)) {
            return 2;
        }

        if(hasFlag(256L)) {
            return 3;
        }

        return 0;
    }

    /**
     * True when any bit of the mask is set in flagBits, so a mask of several bits matches if just
     * one of them is present.
     */
    public boolean hasFlag(long flag) {
        return (flagBits & flag) > 0;
    }

    /**
     * The request is dated by when. The code argument becomes the request value and note becomes
     * its entity code; in the three-argument overload, note is the value instead.
     */
    public ClinicalEvent createDiagnosis(FuzzyDate when, Patient patient9, String note, String code) {

        EntityAdapter request = new EntityAdapter(this, patient9);

        request.setParent(when);
        request.setValue(code);
        request.setEntityCode(note);

        ClinicalEvent event = RecordHelper.createFromRequest(request);

        return event;
    }

    public ClinicalEvent createDiagnosis(String note, Patient patient, FuzzyDate when) {

        EntityAdapter request = new EntityAdapter(this, patient);

        request.setParent(when);
        request.setValue(note);

        ClinicalEvent event = RecordHelper.createFromRequest(request);

        return event;
    }

    /**
     * Records the qualifier against the event only when StringUtils.isEmpty does not judge
     * qualifierCode empty; otherwise nothing happens.
     */
    public void applyDiagnosis(Patient patient9, ClinicalEvent event, String qualifierCode, String qualifierValue) {
        if(!StringUtils.isEmpty(qualifierCode)) {
            QualifiedDiagnosis.create(patient9, event, qualifierCode, qualifierValue);
        }
    }

    public String getCtv3Code() {
        return ctv3Code;
    }

    public String getFormattedCode() {
        return formatText(ctv3Code);
    }

    public ReadCode getCtv3Key() {
        return ReadCode.getByCode(ctv3Code);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public int getTypeCode(){
        return VALUE_UNSET;
    }

    @Override
    public String getCode(){
        return null;
    }

    @Override
    public String getDisplayLabel() {
        return getLabel();
    }

    // Returns the shared note text and event date of the diagnoses, or null when they disagree
    public static Pair mergeNotes(DataList diagnoses, Patient patient9, boolean insertMode) {

        String noteCollection = "";
        FuzzyDate eventTime = null;

        FuzzyDate current = patient9.getCurrentEvent().getDtEvent();

        int size = diagnoses.size();

        for(int i=0; i<size; i++) {

            ClinicalEvent event = (ClinicalEvent)diagnoses.get(i);

            DataList notes = event.getNotes();

            // A diagnosis may carry at most one note; more than one makes the whole merge return
            // null.
            if(notes.size() > 1) {
                DiagnosticLog.logErrorMessage("More than one note on diagnosis recorded against a template component.");
                return null;
            }

            // A diagnosis without a note counts as empty text, so it only agrees with diagnoses
            // whose note text is also empty.
            String noteText = "";
            PxNote note = (PxNote)(notes.first());

            if(notes.first() != null) {
                noteText = note.getFormattedText();
            }

            FuzzyDate d = event.getDtEvent();

            // From the second diagnosis on, its note and date are compared with those of the
            // previous one. Both mismatches are logged before null is returned.
            if(i>0) {

                boolean dataProblem = false;

                if(!noteCollection.equals(noteText)) {
                    DiagnosticLog.logErrorMessage("Different notes recorded under diagnoses for a single template component.\n" +
                                                  "Note 1: [" + noteCollection + "].\n" +
                                                  "Note 2: [" + noteText + "].");

                    dataProblem = true;
                }

                if(eventTime != null && !eventTime.equals(d)) {

                    DiagnosticLog.logErrorMessage("Different event dates recorded under diagnoses for a single template component.\n" +
                                                  "Note 1: [" + eventTime + "].\n" +
                                                  "Note 2: [" + d + "].");

                    dataProblem = true;
                }

                if(dataProblem) {
                    return null;
                }
            }

            noteCollection = noteText;

            // A date equal to the patient's current event date is kept only in insert mode.
            // Outside insert mode, eventTime can therefore stay null, and no date comparison is
            // made until one is kept.
            if(!d.equals(current) || insertMode) {
                eventTime = DateTime2.copyOf(d);
            }
        }

        // With an empty list the loop never runs and the result is a Pair of "" and null. Two
        // diagnoses both noted "a" give "a" and the kept date.
        return new Pair(noteCollection, eventTime);
    }

    @Override
    public boolean matches(AbstractClinicalEntry entry) {

        if(entry instanceof ClinicalEvent) {
            // Only clinical events can match, and only when their read code equals this
            // component's CTV3 code.
            return ((ClinicalEvent)entry).getReadCode().equals(ctv3Code);
        }

        return false;
    }

    @Override
    public int getControlType() {
        return 0;
    }

    /** Whether the entry may be dated in the past; components with their own date rule override it. */
    public boolean allowsPast() {
        return true;
    }

    /** Whether the entry may be dated in the future; not unless a component allows it. */
    public boolean allowsFuture() {
        return false;
    }

    /** Whether notes may be attached to what this component records (createDiagnosis takes notes). */
    public boolean allowsNotes() {
        return true;
    }

    /** Whether the editor offers the notes option: as allowsNotes. */
    public boolean hasNotesOption() {
        return allowsNotes();
    }

    /** Complete once the component carries its code. */
    public boolean isComplete() {
        return !StringUtils.isEmpty(ctv3Code);
    }

}
