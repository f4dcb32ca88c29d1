/*
 * Requests the latest obs scores for the keys of a KeyValueMap, sends the keys comma-joined, and
 * gives the whole map to RetrieveLatestObsScoresReply.
 */
package app.clinical;

import java.util.Collection;

public final class LatestObsScoresRequest extends QueueMessage
{
    private KeyValueMap uniqueIds = null ;
    
    public LatestObsScoresRequest(KeyValueMap uniqueIds)
    {
        this.uniqueIds = uniqueIds ;
    }

    public XmlTag buildDocument()
    {
        // Only the keys are sent: keys A and B give UniqueIdsList="A,B", in keyList order.
        String uniqueIdList = DataList.join((Collection) uniqueIds.keyList(), ",") ;
        XmlTag result = new XmlTag("RetrieveLatestObsScores") ;
    
        result.setAttribute("UniqueIdsList", uniqueIdList);

        return result ;
    }

    public ReplyHandler createReplyHandler()
    {
        return new RetrieveLatestObsScoresReply(uniqueIds) ;
    }
    
    public boolean isSaveRequest()
    {
        return false ;
    }
}
