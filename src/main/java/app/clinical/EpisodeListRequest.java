/*
 * Asks the server for an episode list filtered by staff and team unique IDs; a new
 * RetrieveEpisodeListReply handles the answer.
 */
package app.clinical;

public class EpisodeListRequest extends QueueMessage
{
    private static final String ACTION_NAME = "RetrieveEpisodeList" ;

    
    private String staffUniqueId = null ;
    private String teamUniqueId = null ;

    public EpisodeListRequest(String staffUniqueId, String teamUniqueId)
    {
        this.staffUniqueId = staffUniqueId ;
        this.teamUniqueId = teamUniqueId ;
    }

    public ReplyHandler createReplyHandler()
    {
        return new RetrieveEpisodeListReply() ;
    }

    public boolean isSaveRequest()
    {
        return false ;
    }

    public XmlTag buildDocument()
    {
        XmlTag result = new XmlTag(ACTION_NAME) ;
        // Either ID may be null or blank, and setAttributeIfNotBlank then leaves that attribute
        // out, so two blank IDs send a bare RetrieveEpisodeList element.
        result.setAttributeIfNotBlank("TeamUniqueId", teamUniqueId);
        result.setAttributeIfNotBlank("StaffUniqueId", staffUniqueId);
        
        return result ;
    }
}
