/*
 * An EntityRequest for vehicle availability of a staff member, optionally narrowed to one vehicle,
 * with a date test for relevance.
 */
package app.clinical;

import java.util.Calendar;

public class VehicleAvailabilityFilter extends EntityRequest
{
    private static int daysWindow = 7 ;

    public static final String START_KEY = "Start" ;
    public static final String END_KEY = "End" ;

    private String staffUniqueId = "" ;
    private String vehicleUniqueId = "" ;

    public VehicleAvailabilityFilter(String staffUniqueId, String vehicleUniqueId)
    {
        super(1, true) ;

        this.staffUniqueId = staffUniqueId ;
        this.vehicleUniqueId = vehicleUniqueId ;
    }

    /**
     * A date is relevant only if it is after FuzzyDate.ofDate(-daysWindow, Calendar.DAY_OF_MONTH),
     * which takes -7 with the default window.
     */
    public boolean isRelevant(FuzzyDate date)
    {
        return date.isAfter(FuzzyDate.ofDate(-daysWindow, Calendar.DAY_OF_MONTH)) ;
    }

    public void addExtraFields(XmlTag request)
    {
        request.setAttribute("StaffUniqueId", staffUniqueId);
        // StaffUniqueId is always written; VehicleUniqueId is written only when it is not blank.
        request.setAttributeIfNotBlank("VehicleUniqueId", vehicleUniqueId);
    }
}
