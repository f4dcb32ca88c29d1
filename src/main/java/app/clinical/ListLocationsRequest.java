/*
 * Requests the list of locations with an empty ListLocations element; a new LocationListReply
 * handles the answer.
 */
package app.clinical;

public final class ListLocationsRequest extends QueueMessage
{
    private static final String ACTION_NAME = "ListLocations" ;

    public ReplyHandler createReplyHandler()
    {
        return new LocationListReply() ;
    }

    public boolean isSaveRequest()
    {
        return false ;
    }

    public XmlTag buildDocument()
    {
        return new XmlTag(ACTION_NAME) ;
    }
}
