package app.clinical;

/**
 * Caters for the various requests involved in "staff at unit" messaging.
 */
final public class StaffAtUnitRequest extends QueueMessage
{
    private String orgUniqueId = "" ;
    private boolean activeOnly = false ;
    
    /**
     * This constructor should be used when staff at all units are needed.
     * 
     * @param activeOnly
     */
    public StaffAtUnitRequest(boolean activeOnly)
    {
        this.activeOnly = activeOnly ;
    }
    
    /**
     * This constructor should be used when staff at a specified unit are
     * required.
     * 
     * @param organisation
     * @param activeOnly
     */
    public StaffAtUnitRequest(Organisation organisation, boolean activeOnly)
    {
        orgUniqueId = organisation.getUniqueId() ;
        this.activeOnly = activeOnly ;
    }

    /* Overrides inherited method */

    public ReplyHandler createReplyHandler()
    {
        return new StaffAtReply() ;
    }

    /* Overrides inherited method */

    public boolean isSaveRequest()
    {
        return false ;
    }

    /* Overrides inherited method */

    public XmlTag buildDocument()
    {
        XmlTag result = new XmlTag("RetrieveStaffAtUnit") ;

        // The important thing to note here is that a blank org unique
        // ID means requests should be for staff at all units.
        result.setAttributeIfChanged("Org", orgUniqueId, "") ;
        result.setYesNoAttribute("ActiveOnly", activeOnly) ;

        return result ;
    }
}
