/*
 * Sends an empty RetrieveRelationshipTypes element with no parameters and routes the reply to a
 * new RelationshipTypesReply; it is not a save.
 */
package app.clinical;

/**
 * Retrieves a list of all relationship types.
 */
public class RelationshipTypesRequest extends QueueMessage
{
    public XmlTag buildDocument()
    {
        XmlTag result = new XmlTag("RetrieveRelationshipTypes") ;

        return result ;
    }

    public ReplyHandler createReplyHandler()
    {
        return new RelationshipTypesReply() ;
    }

    public boolean isSaveRequest()
    {
        return false ;
    }
}
