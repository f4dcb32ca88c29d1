/*
 * An EntityRequest filtered by one staff ID. addExtraFields adds it as a StaffId attribute, and
 * the same ID goes to a new StaffReplyHandler.
 */
package app.clinical;

public class StaffIdFilter extends EntityRequest
{
    private static final String STAFF_ID_KEY = "StaffId" ;

    private String staffId = "" ;

    public StaffIdFilter(String staffId)
    {
        super(13, false) ;

        this.staffId = staffId ;
    }

    public void addExtraFields(XmlTag request)
    {
        request.setAttribute(STAFF_ID_KEY, staffId);
    }

    public ReplyHandler createReplyHandler()
    {
        return new StaffReplyHandler(staffId) ;
    }
}
