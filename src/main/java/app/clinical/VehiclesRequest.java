/*
 * Requests the vehicles list with a RetrieveVehicles element that has no attributes or children.
 * Each createReplyHandler call returns a new VehiclesReply, and the request is not a save.
 */
package app.clinical;

public class VehiclesRequest extends QueueMessage
{
    private static final String ACTION_NAME = "RetrieveVehicles" ;
    
    /* Overrides inherited method */
    @Override
    public ReplyHandler createReplyHandler()
    {
        return new VehiclesReply() ;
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
        
        return result ;
    }
}
