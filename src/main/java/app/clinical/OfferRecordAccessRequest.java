/*
 * Sends an OfferRecordAccess request carrying a username, a date of birth and a relationship type,
 * and acts as its own reply handler. Because accepts returns true for every response and
 * handleReply does nothing, any reply is taken and its content dropped.
 */
package app.clinical;

/**
 * This class implements the offering of record access.
 */
public final class OfferRecordAccessRequest extends QueueMessage implements ReplyHandler
{
    private String username = null ;
    private FuzzyDate dateOfBirth = null ;
    private String relationshipType = null ;

    public OfferRecordAccessRequest(String username, FuzzyDate dateOfBirth,
        String relationshipType)
    {
        this.username = username ;
        this.dateOfBirth = dateOfBirth ;
        this.relationshipType = relationshipType ;
    }

    public boolean isSaveRequest()
    {
        return false ;
    }

    public XmlTag buildDocument()
    {
        XmlTag result = new XmlTag("OfferRecordAccess") ;

        result.setAttribute("Username", username);
        result.setDateTimeAttribute("DateOfBirth", dateOfBirth);
        // This attribute name starts in lower case, unlike Username and DateOfBirth, and it is
        // sent exactly as spelled here.
        result.setAttribute("relationshipType", relationshipType);

        return result ;
    }

    public ReplyHandler createReplyHandler()
    {
        // Returning this makes the request object the handler as well, so no separate reply class
        // is created.
        return this ;
    }

    public void handleReply(XmlTag response)
    { // The reply content is not used
    }

    public boolean accepts(XmlTag response)
    {
        return true ;
    }

    /**
     * This names OfferRecordAccessReply as the reply element this handler stands for.
     */
    @Override
    public String getTagName()
    {
        return "OfferRecordAccessReply" ;
    }
}
