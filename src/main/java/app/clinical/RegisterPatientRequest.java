/*
 * Queues a registration for one patient record with an optional registration type and builds a
 * reply handler tied to the patient's unique id. The one-argument constructor leaves the type at
 * -1, and -1 is still written as the RegistrationType attribute.
 */
package app.clinical;

/**
 * This is a request to register a patient record on the server.
 */
public final class RegisterPatientRequest extends QueueMessage
{
    private static final String requestName = "RegisterPatient";

    private Patient patient = null;
    private long registrationType = -1;

    public RegisterPatientRequest(Patient patient)
    {
        this.patient = patient;
    }

    public RegisterPatientRequest(Patient patient, long registrationType)
    {
        this.patient = patient;
        this.registrationType = registrationType;
    }

    @Override public ReplyHandler createReplyHandler()
    {
        // The unique id is read when the handler is created, not when the request is constructed.
        String uniqueId = patient.getUniqueId();

        return new RegisterPatientReply(uniqueId);
    }

    @Override public boolean isSilent()
    {
        return false;
    }

    @Override
    public XmlTag buildDocument()
    {
        XmlTag document = new XmlTag(requestName);

        document.addChild(patient.toXmlTag(true));

        document.setLongAttribute("RegistrationType", registrationType);

        return document;
    }
}
