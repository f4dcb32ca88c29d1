/*
 * An EntityRequest keyed by a staff unique ID. addExtraFields writes the ID as StaffUniqueId, and
 * the same ID goes to a FlashMessagesReplyHandler that handles the reply.
 */
package app.clinical;

public class StaffUniqueIdFilter extends EntityRequest
{
    private static final String STAFF_UNIQUE_ID_KEY = "StaffUniqueId" ;

    private String staffUniqueId = "" ;

    public StaffUniqueIdFilter(String staffUniqueId)
    {
        // The base-constructor arguments differ from those StaffIdFilter passes.
        super(49, true) ;

        this.staffUniqueId = staffUniqueId ;
    }

    public void addExtraFields(XmlTag request)
    {
        request.setAttribute(STAFF_UNIQUE_ID_KEY, staffUniqueId);
    }

    public ReplyHandler createReplyHandler()
    {
        return new FlashMessagesReplyHandler(staffUniqueId) ;
    }
}
