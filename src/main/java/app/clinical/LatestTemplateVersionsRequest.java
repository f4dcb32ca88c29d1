/*
 * Asks for the latest template version unique IDs of the given templates and sends their IDs as
 * one comma-separated attribute; TemplateVersionIdsHandler takes the reply.
 */
package app.clinical;

import java.util.Collection;

public final class LatestTemplateVersionsRequest extends QueueMessage
{
    private final DataList uniqueIds ;

    public LatestTemplateVersionsRequest(DataList uniqueIds)
    {
        this.uniqueIds = uniqueIds ;
    }

    public ReplyHandler createReplyHandler()
    {
        return new TemplateVersionIdsHandler() ;
    }

    public boolean isSaveRequest()
    {
        return false ;
    }

    public XmlTag buildDocument()
    {
        XmlTag result = new XmlTag("RetrieveLatestTemplateVersionUniqueIds") ;

        // Two IDs X and Y are sent as UniqueIds="X,Y".
        result.setAttribute("UniqueIds", DataList.join((Collection) uniqueIds, ","));

        return result ;
    }
}
