/*
 * Records why a medication course or repeat template was ended, with free-text notes and the staff
 * id, and copies those five string fields to and from an XML tag through writeTo and readFrom. The
 * string constants are end-reason texts. Sixteen of them, starting with the empty string, go into
 * a lazily built shared list that both option getters return. findForMedication scans a patient's
 * stored end reasons for the one that ends a given course or template, putting a fixed placeholder
 * in whichever id field the item does not fill.
 */
package app.clinical;

public class DrugEndReason extends AbstractClinicalEntry {
    /**
     * The empty reason is the starting value of every field below and the first entry in the
     * option list.
     */
    public static final String EMPTY=                  "";
    public static final String END_OF_COURSE=          "End of course";
    public static final String CHANGE_OF_DOSAGE=       "Change of Dosage";
    public static final String SENSITIVITY=            "Sensitivity";
    public static final String SIDE_EFFECT=            "Side Effect";
    public static final String PATIENT_PREFERENCE=     "Patient Preference";
    public static final String OTHER=                  "Other";

    /**
     * No constant in this group appears in getReasonOptions, and only some of the next group do,
     * so a stored end reason can hold text the option list lacks.
     */
    public static final String RE_AUTHORISED=          "Re-Authorised";
    public static final String WITHDRAWN_BY_DISPENSARY="Withdrawn By Dispensary";
    public static final String DISCONTINUED=           "Discontinued";
    public static final String WITHDRAWN=              "Withdrawn";
    public static final String CHANGED_TO_GENERIC=     "Changed to generic";
    public static final String DUPLICATED=             "Duplicated";
    public static final String NON_COMPLIANCE=         "Non-compliance";

    public static final String PATIENT_DEDUCTED=       "Patient Deducted";
    public static final String ALLERGY=                "Allergy";
    public static final String INEFFECTIVE=            "Ineffective";
    public static final String CONDITION_RESOLVED=     "Condition resolved";
    public static final String DISCHARGED_FROM_HOSPITAL="Discharged from Hospital";
    public static final String ADMITTED_TO_HOSPITAL=   "Admitted to Hospital";
    public static final String PATIENT_DIFFICULTY=     "Patient difficulty";
    public static final String FORM_STRENGTH_OR_ROUTE_CHANGE="Form, strength, or route change";
    public static final String FORMULARY_SUBSTITUTION= "Formulary substitution";
    public static final String MEDICATION_SUSPENDED =  "Medication suspended";
    public static final String PRODUCT_UNAVAILABLE =   "Product unavailable";
    public static final String UNKNOWN =               "Unknown";
    public static final String TRANSFERRED_TO_OTHER_PRISON = "Patient has been transferred to another prison";
    public static final String SENTENCE_ENDED =         "Sentence Ended";
    public static final String TRANSFERRED_TO_NON_SYSTMONE_WARD = "Patient has been transferred to a ward not using SystmOne for prescribing";
    public static final String MEDICATION_ADMINISTERED = "Medication has been administered";
    public static final String HOSPITAL_ADMISSION_DELETED = "Hospital admission deleted";
    public static final String AE_ATTENDANCE_DELETED = "A&E attendance deleted";
    public static final String PRESCRIPTION_NOT_COLLECTED = "Prescription not collected";

    /*
     * collection of possible reasons
     */
    private static DataList reasonOptions = null;

    /**
     * Every field starts as empty text, so writeTo and the equals calls in findForMedication see
     * empty text rather than null until a value is read or set.
     */
    private String medicationId =        EMPTY;
    private String repeatDrugId =        EMPTY;
    private String endReason =           EMPTY;
    private String endNotes =            EMPTY;
    private String staffIdDoneBy =       EMPTY;

    /**
     * Writes each field as a string attribute, and readFrom reads back exactly these five names,
     * so renaming one here needs the same change there.
     */
    @Override
    public void writeTo(XmlTag tag, boolean forming) {
        tag.setStringAttribute("MedicationId",   medicationId);
        tag.setStringAttribute("RepeatDrugId",   repeatDrugId);
        tag.setStringAttribute("EndReason",      endReason);
        tag.setStringAttribute("EndNotes",       endNotes);
        tag.setStringAttribute("StaffIdDoneBy",  staffIdDoneBy);
    }

    @Override
    public void readFrom(XmlTag tag) {
        // A missing attribute leaves the field as empty text: MedicationId through an explicit
        // empty default, the rest through getAttributeOrEmpty.
        medicationId =  tag.getStringAttributeOr("MedicationId", "");
        repeatDrugId =  tag.getAttributeOrEmpty("RepeatDrugId");
        endReason =     tag.getAttributeOrEmpty("EndReason");
        endNotes =      tag.getAttributeOrEmpty("EndNotes");
        staffIdDoneBy = tag.getAttributeOrEmpty("StaffIdDoneBy");
    }

    /** The reasons a medication can be ended with, as getReasonOptions. */
    public static DataList getEndReasonOptions() {
        return getReasonOptions();
    }

    /** Makes this a new record to be sent: a fresh unsaved id, marked dirty. */
    public void markInserted() {
        initNew();
    }

    /**
     * Builds the shared list on the first call and returns that same instance afterwards, so a
     * change one caller makes to it is seen by every later caller. The order is the order of the
     * calls below, with the empty reason first.
     */
    public static DataList getReasonOptions() {
        if (reasonOptions == null) {
            reasonOptions = new DataList();
            reasonOptions.addConverted(EMPTY);
            reasonOptions.addConverted(END_OF_COURSE);
            reasonOptions.addConverted(CHANGE_OF_DOSAGE);
            reasonOptions.addConverted(SENSITIVITY);
            reasonOptions.addConverted(SIDE_EFFECT);
            reasonOptions.addConverted(PATIENT_PREFERENCE);
            reasonOptions.addConverted(OTHER);
            reasonOptions.addConverted(ALLERGY);
            reasonOptions.addConverted(INEFFECTIVE);
            reasonOptions.addConverted(CONDITION_RESOLVED);
            reasonOptions.addConverted(PATIENT_DIFFICULTY);
            reasonOptions.addConverted(FORM_STRENGTH_OR_ROUTE_CHANGE);
            reasonOptions.addConverted(FORMULARY_SUBSTITUTION);
            reasonOptions.addConverted(MEDICATION_SUSPENDED);
            reasonOptions.addConverted(PRODUCT_UNAVAILABLE);
            reasonOptions.addConverted(PRESCRIPTION_NOT_COLLECTED);
        }
        return reasonOptions;
    }

    /**
     * Appends the notes in brackets only when they are not blank: endReason Other with notes too
     * drowsy gives Other (too drowsy), while blank notes give just Other.
     */
    public String getLocationName() {
        String name = endReason;
        if (!StringUtils.isBlank(endNotes)) {
            name += " (" + endNotes + ")";
        }
        return name;
    }

    /** The reason with its notes, as getLocationName. */
    public String getReasonText() {
        return getLocationName();
    }

    @Override
    public String getTagName() {
        return "DrugEndReason";
    }

    @Override
    public UniqueEntity newInstance() {
        return new DrugEndReason();
    }

    public String getRepeatDrugId() {
        return repeatDrugId;
    }

    public void setRepeatDrugId(String repeatDrugId) {
        this.repeatDrugId = repeatDrugId;
    }

    public String getEndReason() {
        return endReason;
    }

    public void setEndReason(String endReason) {
        this.endReason = endReason;
    }

    public String getEndNotes() {
        return endNotes;
    }

    public void setEndNotes(String endNotes) {
        this.endNotes = endNotes;
    }

    public String getStaffIdDoneBy() {
        return staffIdDoneBy;
    }

    public void setStaffIdDoneBy(String staffIdDoneBy) {
        this.staffIdDoneBy = staffIdDoneBy;
    }

    public String getMedicationId() {
        return medicationId;
    }

    public void setMedicationId(String medicationId) {
        this.medicationId = medicationId;
    }

    /**
     * Find the end reason for a drug in the patient's end reasons.  Can also be used
     * to determine if a drug is "live" - if there is no matching end
     * reason then the drug is live.
     *
     * @param patient the patient whose end reasons are searched
     * @param courseItem the drug or repeat template we want to find
     */
    public static DrugEndReason findForMedication(Patient patient, AbstractMedicationItem courseItem) {

        // Exactly one of these ids is taken from the item. The other holds the fixed placeholder,
        // which an entry's matching id field must also hold.
        String courseId = EMPTY;
        String templateId = EMPTY;

        if (courseItem instanceof MedicationRecord) {
            courseId = courseItem.getUniqueId();
            templateId = "ffffffffffffffff";
        } else if (courseItem instanceof RepeatTemplate) {
            courseId = "ffffffffffffffff";
            templateId = courseItem.getUniqueId();
        } else {
            // For any other item type both ids stay empty, so only an entry whose medication id
            // and repeat drug id are both empty would match.
            Log.debug("Unexpected medication type: " + courseItem.getClass());
        }

        // ends list contains both medications and templates.  If either
        // matches, then the drug is considered to have ended.

        DataList ends = patient.getEndReasons();

        // Scans in list order and returns the first entry whose two ids both equal the wanted
        // pair, so a later duplicate is never reached.
        for(int i=0; i<ends.size(); i++) {
            DrugEndReason entry = (DrugEndReason)ends.get(i);
    
            String entryCourseId = entry.getMedicationId();
            String entryTemplateId = entry.getRepeatDrugId();
    
            if (courseId.equals(entryCourseId) && templateId.equals(entryTemplateId)) {
                return entry;
            }
           
        }

        // Null is the only signal that nothing matched, so callers must check for it.
        return null;
    }
}
