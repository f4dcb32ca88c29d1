/*
 * Asks for the last audited patient save date of a list of patients from a start date onward. The
 * same DataList instance goes into the request body and into
 * RetrieveLastAuditPatientSaveDateReply.
 */
package app.clinical;

public final class LastAuditPatientSaveDateRequest extends QueueMessage
{
    private static final String ACTION_NAME = "RetrieveLastAuditPatientSaveDate" ; 
    
    private DataList patientUniqueId = new DataList() ;
    private FuzzyDate dtStart = null ;

    public LastAuditPatientSaveDateRequest(DataList patientUniqueId, FuzzyDate dtStart)
    {
        this.patientUniqueId = patientUniqueId ;
        this.dtStart = dtStart ;
    }

    public ReplyHandler createReplyHandler()
    {
        return new RetrieveLastAuditPatientSaveDateReply(patientUniqueId) ;
    }

    public boolean isSaveRequest()
    {
        return false ;
    }

    public XmlTag buildDocument()
    {
        XmlTag result = new XmlTag(ACTION_NAME) ;
        result.setDateTimeAttribute("DtStart", dtStart);
        // Each entry of the list becomes a PatientUniqueId child value, written after the DtStart
        // date-time attribute.
        result.setChildValues("PatientUniqueId", patientUniqueId);
        
        return result ;
    }
}
