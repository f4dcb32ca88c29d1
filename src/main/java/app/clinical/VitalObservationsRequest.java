/*
 * Requests a patient's vital observations by patient ID; a new VitalObservationsReply handles the
 * answer.
 */
package app.clinical;

public class VitalObservationsRequest extends QueueMessage
{
    private String patientId = "" ;

    public VitalObservationsRequest(String patientId)
    {
        this.patientId = patientId ;
    }

    public XmlTag buildDocument()
    {
        XmlTag result = new XmlTag("RetrieveVitalObservations") ;
        result.setAttribute("patientId", patientId);

        
        // DoVitalObsFilteringOnApp is added as yes only when the config key is on; when the key is
        // off the attribute is absent rather than set to no.
        if (ClientProperties.getBoolean(ConfigKey.DO_VITAL_OBS_FILTERING_ON_APP_NEW_WAY))
        {
            result.setYesNoAttribute("DoVitalObsFilteringOnApp", true) ;
        }
        
        return result ;
    }

    public ReplyHandler createReplyHandler()
    {
        return new VitalObservationsReply() ;
    }

    public boolean isSaveRequest()
    {
        return false ;
    }
}
