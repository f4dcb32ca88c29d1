/*
 * An EntityRequest filtered by an int type, with the request type ID supplied by the caller; a new
 * ListTemplatesReplyHandler handles the reply.
 */
package app.clinical;

public class TypeFilter extends EntityRequest
{
    private int type = -1 ;

    public TypeFilter(int type, int requestTypeId)
    {
        super(requestTypeId, true) ;

        this.type = type ;
    }

    public void addExtraFields(XmlTag request)
    {
        request.setIntAttribute("Type", type);
        // In offline mode ExcludeSystemWide is also set to yes; online, only Type is sent.
        if (Session2.isOfflineMode())
        {
            request.setYesIfTrue("ExcludeSystemWide", true) ;
        }
    }

    public ReplyHandler createReplyHandler()
    {
        return new ListTemplatesReplyHandler() ;
    }
}
