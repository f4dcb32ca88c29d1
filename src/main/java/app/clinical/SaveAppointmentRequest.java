package app.clinical;

public class SaveAppointmentRequest extends EntitySaveRequest
{
    public SaveAppointmentRequest(Appointment5 appointment)
    {
        super(appointment);
    }

    /* Overrides suitably abstract inherited method */
    
    public ReplyHandler createReplyHandler()
    {
        Appointment5 appointment = (Appointment5) getCacheEntry() ;
        
        return new SaveAppointmentHandler(appointment) ;
    }

    /* Overrides suitably abstract inherited method */
    
    public String getRequestName()
    {
        return "SaveAppointment" ;
    }

    /* Overrides inherited method */

    public String getDescription()
    {
        return "Appointment" ;
    }

    /* Overrides inherited method */
    
    public boolean isSaveRequest()
    {
        return true ;
    }
}
