/*
 * Builds a ListMyPatients request, optionally narrowed by a staff ID and a location ID, whose
 * reply goes to MyPatientsReplyHandler. The factory copies only non-blank IDs into the request,
 * and buildDocument writes only IDs that are not null, so a blank argument ends up as an omitted
 * attribute.
 */
package app.clinical;

/**
 * Contains request actions pertaining to the loading of a user's
 * "my patients" list.
 */
public class MyPatientsRequest extends QueueMessage
{
    public static final String ACTION_NAME = "ListMyPatients" ;
    
    public static final String STAFF_ID_KEY = "StaffId" ;
    public static final String LOCATION_ID_KEY = "LocationId" ;
    
    private String staffId = null ;
    private String locationId = null ;
    
    /**
     * For staffId "S1" and locationId "", only StaffId="S1" is sent and locationId stays null.
     */
    public static MyPatientsRequest forStaffAndLocation(String staffId, String locationId)
    {
        MyPatientsRequest result = new MyPatientsRequest() ;
        
        if (!StringUtils.isBlank(staffId))
        {
            result.setStaffId(staffId) ;
        }
        
        if (!StringUtils.isBlank(locationId))
        {
            result.setLocationId(locationId) ;
        }
        
        return result ;
    }
    
    public MyPatientsRequest()
    {
    }

    /* Overrides inherited method */

    public ReplyHandler createReplyHandler()
    {
        return new MyPatientsReplyHandler() ;
    }

    /* Overrides inherited method */

    public boolean isSaveRequest()
    {
        return false ;
    }

    /* Overrides inherited method */

    public XmlTag buildDocument()
    {
        XmlTag result = new XmlTag(ACTION_NAME) ;
        // forStaffAndLocation screens out blanks, but setStaffId accepts any value, so an ID set
        // directly is written as given unless it is null.
        result.setAttributeIfNotNull(STAFF_ID_KEY, staffId) ;
        result.setAttributeIfNotNull(LOCATION_ID_KEY, locationId) ; 
        return result ;
    }

    public void setStaffId(String staffId)
    {
        this.staffId = staffId ;
    }

    /**
     * This setter is private, so the location can be set only through forStaffAndLocation.
     */
    private void setLocationId(String locationId)
    {
        this.locationId = locationId ;
    }
}
