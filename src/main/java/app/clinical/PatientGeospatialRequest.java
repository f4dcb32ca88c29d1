/*
 * Requests geospatial data for one patient, adds the fields of a LocationFix to the element, and
 * passes the reply to RetrieveGeospatialData. Unlike the address and password requests, it is
 * retried after a timeout or transport error and is valid only in offline mode.
 */
package app.clinical;

public final class PatientGeospatialRequest implements ServerRequest
{
    private String patientUniqueId = null ;
    private LocationFix requestExtras = null ;

    public PatientGeospatialRequest(String patientUniqueId, LocationFix requestExtras)
    {
        this.patientUniqueId = patientUniqueId ;
        this.requestExtras = requestExtras ;
    }

    @Override
    public XmlTag buildRequest()
    {
        XmlTag result = new XmlTag("RetrieveGeospatialData") ;

        result.setAttribute("PatientUniqueId", patientUniqueId);
        // requestExtras must not be null, because the LocationFix is asked to write its own
        // content into the element after PatientUniqueId.
        requestExtras.writeTo(result);
        
        return result ;
    }

    @Override
    public ReplyHandler createReplyHandler()
    {
        return new RetrieveGeospatialData() ;
    }

    @Override
    public boolean isRetryable()
    {
        return true ;
    }

    @Override
    public boolean isAuthenticated()
    {
        return true ;
    }

    @Override
    public boolean isOffline()
    {
        return true ;
    }

    @Override
    public boolean isSaveRequest()
    {
        // Returning true also turns on requiresApiMessageId, and so needsApiMessageId, through the
        // ServerRequest defaults.
        return true ;
    }

    @Override
    public void setSessionId(String sessionId)
    { // Session2 ID is ignored
    }

    @Override
    public long getExpiryMillis()
    {
        Log.logInvalidMethod() ;
        return -1 ;
    }

    @Override
    public boolean isCompressed()
    {
        return false ;
    }

    @Override
    public boolean isPublic()
    {
        return MobileTimedCache.isActive() ;
    }

}
