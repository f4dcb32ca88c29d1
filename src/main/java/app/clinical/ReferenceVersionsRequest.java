/*
 * Requests reference versions with a RetrieveReferenceVersions element that takes no parameters; a
 * new ReferenceVersionsReply handles the answer.
 */
package app.clinical;

public class ReferenceVersionsRequest extends QueueMessage
{
    public XmlTag buildDocument()
    {
        XmlTag result = new XmlTag("RetrieveReferenceVersions") ;

        return result ;
    }

    public ReplyHandler createReplyHandler()
    {
        return new ReferenceVersionsReply() ;
    }

    public boolean isSaveRequest()
    {
        return false ;
    }
}
