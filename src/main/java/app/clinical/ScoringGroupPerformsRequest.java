/*
 * Requests scoring group performs by sending two ID lists, each encoded in its own way;
 * ScoringGroupPerformsReply handles the reply.
 */
package app.clinical;

import java.util.Collection;

public final class ScoringGroupPerformsRequest extends QueueMessage
{
    private DataList scoringGroupUids = null ;
    private DataList uniqueIds = null ;
    
    public ScoringGroupPerformsRequest(DataList scoringGroupUids, DataList uniqueIds)
    {
        this.scoringGroupUids = scoringGroupUids ;
        this.uniqueIds = uniqueIds ;
    }

    public ReplyHandler createReplyHandler()
    {
        return new ScoringGroupPerformsReply() ;
    }

    public boolean isSaveRequest()
    {
        return false ;
    }

    public XmlTag buildDocument()
    {
        XmlTag result = new XmlTag("RetrieveScoringGroupPerforms") ;

        // Each scoring group UID becomes its own ScoringGroupPerformUids child value, while unique
        // IDs A and B become UniqueIdsList="A,B".
        result.setChildValues("ScoringGroupPerformUids", scoringGroupUids);
        result.setAttribute("UniqueIdsList", DataList.join((Collection) uniqueIds, ","));
        
        return result ;
    }
}
