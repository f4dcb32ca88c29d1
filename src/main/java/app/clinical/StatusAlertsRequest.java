package app.clinical;

/**
 * This class models the retrieval of a patient's status alerts from the
 * server.
 */
public class StatusAlertsRequest extends QueueMessage
{
    private static final String ACTION_NAME = "RetrieveStatusAlerts" ;

    
    private String patientUniqueId = null ;
    
    public StatusAlertsRequest(String patientUniqueId)
    {
        this.patientUniqueId = patientUniqueId ;
    }
    
    /* Overrides inherited method */
    @Override
    public ReplyHandler createReplyHandler()
    {
        return new StatusAlertsReply(patientUniqueId) ;
    }

    /* Overrides inherited method */
    @Override
    public boolean isSaveRequest()
    {
        return false ;
    }

    /* Overrides inherited method */        
    @Override
    public XmlTag buildDocument()
    {
        XmlTag result = new XmlTag(ACTION_NAME) ;
        
        result.setAttribute("PatientUniqueId", patientUniqueId);
        
        return result ;
    }
}
