/*
 * Requests the Ooh case priorities with an empty RetrieveOohCasePriorities element that needs no
 * parameters. A new OohCasePrioritiesReply handles the answer, and the request is not a save.
 */
package app.clinical;

public final class OohCasePrioritiesRequest extends QueueMessage
{
    /* Overrides inherited method */

    public XmlTag buildDocument()
    {
        XmlTag result = new XmlTag("RetrieveOohCasePriorities") ;

        return result ;
    }

    /* Overrides inherited method */

    public ReplyHandler createReplyHandler()
    {
        return new OohCasePrioritiesReply() ;
    }


    /* Overrides inherited method */

    public boolean isSaveRequest()
    {
        return false ;
    }
}
