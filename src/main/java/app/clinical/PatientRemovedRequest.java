/*
 * Queues a PatientRemoved message naming one patient and pairs it with a PatientRemovedReply built
 * from the same patient id.
 */
package app.clinical;

public class PatientRemovedRequest extends QueueMessage
{
    private String patientUniqueId = null;

    public PatientRemovedRequest(String patientUniqueId)
    {
        this.patientUniqueId = patientUniqueId;
    }

    @Override public XmlTag buildDocument()
    {
        XmlTag request = new XmlTag("PatientRemoved");
        request.setAttribute("PatientUniqueId", patientUniqueId);
        return request;
    }

    @Override public ReplyHandler createReplyHandler()
    {
        return new PatientRemovedReply(patientUniqueId);
    }

    @Override public boolean isSilent()
    {
        return false;
    }
}
