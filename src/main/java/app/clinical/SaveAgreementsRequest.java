/*
 * Sends a patient's agreed agreement version to the server in a SaveAgreements element;
 * SaveAgreementsReply handles the reply.
 */
package app.clinical;

public class SaveAgreementsRequest extends QueueMessage
{
    private String patientId = "" ;
    private int agreedVersion = -1 ;

    /**
     * Both values are copied from the Patient when the request is built, so later changes to the
     * patient are not sent, though setPatientId can still change the ID before buildDocument.
     */
    public SaveAgreementsRequest(Patient patient)
    {
        this.patientId = patient.getUniqueId() ;
        this.agreedVersion = patient.getAgreementVersion() ;
    }

    public ReplyHandler createReplyHandler()
    {
        return new SaveAgreementsReply() ;
    }

    public boolean isSaveRequest()
    {
        return false ;
    }

    public XmlTag buildDocument()
    {
        XmlTag result = new XmlTag("SaveAgreements") ;
        result.setAttribute("patientId", patientId);
        result.setIntAttribute("AgreedVersion", agreedVersion);

        return result ;
    }

    public String getPatientId()
    {
        return patientId ;
    }

    public void setPatientId(String patientId)
    {
        this.patientId = patientId ;
    }
}
