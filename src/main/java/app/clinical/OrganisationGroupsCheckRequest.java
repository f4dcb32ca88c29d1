/*
 * Asks the server to check organisation groups against the time of the last check, sent as
 * DtLastChecked; CheckOrganisationGroupsReply handles the answer.
 */
package app.clinical;

public final class OrganisationGroupsCheckRequest extends QueueMessage
{
    public static final String ACTION_NAME = "CheckOrganisationGroups" ;
    
    private FuzzyDate lastChecked = null ;
    
    public OrganisationGroupsCheckRequest(FuzzyDate lastChecked)
    {
        this.lastChecked = lastChecked ;
    }
    
    @Override
    public XmlTag buildDocument()
    {
        XmlTag result = new XmlTag(ACTION_NAME) ;
        
        // The timestamp is the FuzzyDate the caller passed in, written by setDateTimeAttribute.
        result.setDateTimeAttribute("DtLastChecked", lastChecked);
        
        return result ;
    }

    @Override
    public ReplyHandler createReplyHandler()
    {
        return new CheckOrganisationGroupsReply() ;
    }

    @Override
    public boolean isSaveRequest()
    {
        return false ;
    }
}
