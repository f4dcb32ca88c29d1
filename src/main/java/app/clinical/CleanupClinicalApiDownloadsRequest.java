/*
 * Sends a list of patient ids under the CleanupClinicalApiDownloads request name, with each value
 * written by setChildValues under the name PatientId. Nothing is read from the reply.
 */
package app.clinical;

public class CleanupClinicalApiDownloadsRequest extends AbstractMessageRequest
{
    /**
     * Despite the singular name, it holds a whole DataList of ids.
     */
    private DataList patientId = null;

    public CleanupClinicalApiDownloadsRequest(DataList patientId)
    {
        this.patientId = patientId;
    }

    @Override public String getRequestName()
    {
        return "CleanupClinicalApiDownloads";
    }

    @Override public boolean isSilent()
    {
        return false;
    }

    @Override protected void fillMessage(XmlTag document)
    {
        document.setChildValues("PatientId", patientId);
    }

    @Override public boolean accepts(XmlTag response)
    {
        return true;
    }

    @Override public void handleReply(XmlTag response)
    {
    }
}
