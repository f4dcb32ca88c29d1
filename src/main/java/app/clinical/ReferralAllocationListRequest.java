/*
 * Requests the referral allocation list for a staff member and a team; a new
 * ReferralAllocationListReply handles the answer.
 */
package app.clinical;

public class ReferralAllocationListRequest extends QueueMessage
{
    private static final String ACTION_NAME = "RetrieveReferralAllocationList" ;

    
    private String staffUniqueId = null ;
    private String teamUniqueId = null ;

    public ReferralAllocationListRequest(String staffUniqueId, String teamUniqueId)
    {
        this.staffUniqueId = staffUniqueId ;
        this.teamUniqueId = teamUniqueId ;
    }

    public ReplyHandler createReplyHandler()
    {
        return new ReferralAllocationListReply() ;
    }

    public boolean isSaveRequest()
    {
        return false ;
    }

    public XmlTag buildDocument()
    {
        XmlTag result = new XmlTag(ACTION_NAME) ;

        // Null or blank IDs are left out; TeamUniqueId is written before StaffUniqueId, and if
        // both are blank the element has no attributes.
        result.setAttributeIfNotBlank("TeamUniqueId", teamUniqueId);
        result.setAttributeIfNotBlank("StaffUniqueId", staffUniqueId);
        
        return result ;
    }
}
