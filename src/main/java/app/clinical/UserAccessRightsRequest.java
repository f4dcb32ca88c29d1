package app.clinical;

public class UserAccessRightsRequest extends QueueMessage
{
    // Overrides parent implementation.
    public XmlTag buildDocument()
    {
        return new XmlTag("RetrieveUserAccessRights") ;
    }

    // Overrides parent implementation.
    public ReplyHandler createReplyHandler()
    {
        return new AccessRightsReply() ;
    }

    // Overrides parent implementation.
    public boolean isSaveRequest()
    {
        return false ;
    }
}
