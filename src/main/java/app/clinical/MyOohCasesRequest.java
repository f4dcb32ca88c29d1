package app.clinical;

/**
 * This class will attempt to retrieve the cases assigned to the logged in
 * user's vehicle.
 */
public final class MyOohCasesRequest extends QueueMessage
{
    private String vehicleUniqueId = null ;
    
    public MyOohCasesRequest(String vehicleUniqueId)
    {
        this.vehicleUniqueId = vehicleUniqueId ;
    }

    /* Overrides inherited method */

    public XmlTag buildDocument()
    {
        XmlTag result = new XmlTag("RetrieveMyOohCases") ;

        result.setAttribute("VehicleUniqueId", vehicleUniqueId);

        return result ;
    }

    /* Overrides inherited method */

    public ReplyHandler createReplyHandler()
    {
        return new OohCasesReply() ;
    }


    /* Overrides inherited method */

    public boolean isSaveRequest()
    {
        return false ;
    }
}
