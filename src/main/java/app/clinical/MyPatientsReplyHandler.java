/*
 * Parses a "ListMyPatientsReply" into a list of partly loaded Patient objects, one per
 * Demographics child. Each patient gets the optional A&E admission and acute ward details found
 * under its Demographics child. Before parsing, the reply's KeyPlacePref attribute is synced into
 * preference 16, and that preference is saved only when its value changed. Patients accumulate in
 * one list across calls, so reusing a handler appends to the list rather than replacing it.
 */
package app.clinical;

public class MyPatientsReplyHandler implements ReplyHandler {

    private static final String REPLY_TAG = "ListMyPatientsReply";
    private static final String ACUTE_DETAILS_TAG = "AcuteDetails";
    private static final String A_AND_E_DETAILS_TAG = "AAndEDetails";
    private static final String DEMOGRAPHICS_TAG = "Demographics";
    private static final String WARD_TAG = "Ward";
    private static final String SPECIALTY_TAG = "Specialty";
    private static final String CONTEXT_TAG = "Context";
    private static final String HOSPITAL_ADMISSION_ID_TAG = "HospitalAdmissionUniqueId";
    private static final String TRIAGE_CATEGORY_TAG = "TriageCategory";
    private static final String PLACE_A_AND_E_SITE_ID_TAG = "PlaceAAndESiteUniqueId";
    private static final String A_AND_E_NUMBER_TAG = "AAndENumber";
    private static final String PATIENT_CATEGORY_TAG = "PatientCategory";
    private static final String PLACE_ID_TAG = "PlaceUniqueId";
    private static final String NOTES_TAG = "Notes";
    private static final String ADMITTED_DT_TAG = "AdmittedDtValue";
    private static final String KEY_PLACE_PREF_TAG = "KeyPlacePref";

    private DataList patients = new DataList();


    @Override
    public void handleReply(XmlTag reply) throws UnexpectedTagException {
        String tagName = reply.getTagName();
        // The reply's own tag is checked first. Any other tag raises UnexpectedTagException before
        // a preference or patient is touched.
        if (!tagName.equals(REPLY_TAG)) {
            throw new UnexpectedTagException("Unexpected tag " + tagName);
        }

        String keyPlacePref = reply.getAttribute(KEY_PLACE_PREF_TAG);

        Preference pref = Session2.getPreference(16L);

        // A missing preference is created with forId, so the comparison below always has an object
        // to work on.
        if (pref == null) {
            pref = Preference.forId(16L);
        }

        // Saving only on a change avoids a write on every list reply when the place preference is
        // unchanged.
        if (!pref.getString().equals(keyPlacePref)) {
            pref.setString(keyPlacePref);
            Session2.savePreference(pref);
        }


        DataList demographics = reply.getChildrenByName(DEMOGRAPHICS_TAG);
        int size = demographics.size();

        for (int i = 0; i < size; i++) {
            XmlTag demo = (XmlTag) demographics.get(i);

            XmlTag patientTag = demo.getSingleChildByName("Patient");

            Patient patient = new Patient();
            patient.fromData(patientTag);
            // The patient is marked not fully loaded because it holds only what this reply
            // carried.
            patient.setFullyLoaded(false);

            XmlTag aeTag = demo.getSingleChildByName(A_AND_E_DETAILS_TAG);
            // The two detail tags are optional and independent, so a patient may get an admission,
            // ward details, both or neither.
            if (aeTag != null) {
                patient.addAdmission(parseAdmission(aeTag));
            }

            XmlTag acuteTag = demo.getSingleChildByName(ACUTE_DETAILS_TAG);
            if (acuteTag != null) {
                patient.addWardDetails(parseWard(acuteTag));
            }

            patients.add(patient);
        }
    }


    public DataList getPatients() {
        return patients;
    }


    @Override
    public boolean accepts(XmlTag reply) {
        return true;
    }


    @Override
    public String getTagName() {
        return REPLY_TAG;
    }


    private ResultEntry parseAdmission(XmlTag tag) {
        String hospitalAdmissionId = tag.getAttribute(HOSPITAL_ADMISSION_ID_TAG);
        String placeAAndESiteId = tag.getAttribute(PLACE_A_AND_E_SITE_ID_TAG);
        // Patient category defaults to empty, while the other string attributes are read with
        // plain getAttribute.
        String patientCategory = tag.getAttributeOrEmpty(PATIENT_CATEGORY_TAG);
        String placeId = tag.getAttribute(PLACE_ID_TAG);
        long triageCategory = tag.getLongAttribute(TRIAGE_CATEGORY_TAG);
        long aAndENumber = tag.getLongAttribute(A_AND_E_NUMBER_TAG);
        String notes = tag.getAttribute(NOTES_TAG);
        
        return ResultEntry.create(hospitalAdmissionId, 
                tag.getDateTimeRaw(ADMITTED_DT_TAG), triageCategory, placeAAndESiteId,
                aAndENumber, patientCategory, notes, placeId);
    }


    private LabelledText parseWard(XmlTag tag) {
        // The arguments go in the order ward, specialty, context.
        return LabelledText.create(tag.getAttribute(WARD_TAG), tag.getAttribute(SPECIALTY_TAG), tag.getAttribute(CONTEXT_TAG));
    }
}
