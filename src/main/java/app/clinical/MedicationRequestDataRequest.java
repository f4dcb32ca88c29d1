/*
 * Captures the background patient when the request is built and sends that patient's unique id if
 * it is not blank. A MedicationBundle is then built from the reply for the same patient.
 */
package app.clinical;

/**
 * Requests the medication request data for the background patient.
 */
public class MedicationRequestDataRequest extends AbstractMessageRequest {

    private Patient patient = null;
    private MedicationBundle medicationData = null;


    public MedicationRequestDataRequest() {
        // The patient is read once here, so a later change of background patient does not affect
        // this request's message or its result.
        patient = PatientCache.getBackgroundPatient();
    }


    @Override
    public String getTagName() {
        return "RetrieveMedicationRequestData";
    }


    @Override
    public boolean isSaveRequest() {
        return false;
    }


    @Override
    protected void fillMessage(XmlTag reply) {
        reply.setAttributeIfNotBlank("PatientUniqueId", patient.getUniqueId());
    }


    @Override
    public boolean accepts(XmlTag reply) {
        return true;
    }


    @Override
    public void handleReply(XmlTag reply) {
        medicationData = MedicationBundle.fromBundle(reply, patient);
    }


    public MedicationBundle getMedicationData() {
        return medicationData;
    }
}
