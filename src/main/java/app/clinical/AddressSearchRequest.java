/*
 * Builds an AddressSearch XML request from four optional location filters set through setters, and
 * pairs it with a new AddressSearchReply. Each field starts as an empty string and is written only
 * when setAttributeIfNotBlank finds it non-blank, so an unset filter is left out rather than sent
 * empty. The flag methods mark the request as authenticated but not retryable, offline-only, save
 * or compressed. Whether it goes to the public gateway follows MobileTimedCache.isActive().
 */
package app.clinical;

public final class AddressSearchRequest implements ServerRequest
{
    private String phase = ""; 
    private String county = "";
    private String postTown = "";
    private String locality = "";

    public XmlTag buildRequest()
    {
        XmlTag result = new XmlTag("AddressSearch") ;
        result.setAttributeIfNotBlank("Phase", phase);
        result.setAttributeIfNotBlank("County", county);
        result.setAttributeIfNotBlank("PostTown", postTown);
        result.setAttributeIfNotBlank("Locality", locality);
        // ProviderID carries Session2.getDeviceOs() and follows the same non-blank rule as the
        // filters.
        result.setAttributeIfNotBlank("ProviderID", Session2.getDeviceOs());
        
        return result ;
    }

    public ReplyHandler createReplyHandler()
    {
        return new AddressSearchReply() ;
    }

    public boolean isRetryable()
    {
        return false ;
    }

    public boolean isAuthenticated()
    {
        return true ;
    }

    public boolean isOffline()
    {
        return false ;
    }

    public boolean isSaveRequest()
    {
        return false ;
    }

    /**
     * The session ID is discarded, so nothing this method receives reaches buildRequest.
     */
    @Override
    public void setSessionId(String sessionId)
    {
        
    }

    @Override
    public long getExpiryMillis()
    {
        // No timeout increment applies here: the call is logged as invalid and -1 is returned.
        Log.logInvalidMethod() ;
        return -1 ;
    }

    @Override
    public boolean isCompressed()
    {
        return false ;
    }
    
    public String getPhase()
    {
        return phase ;
    }
    
    public void setPhase(String phase)
    {
        this.phase = phase ;
    }
    
    public String getCounty()
    {
        return county ;
    }
    
    public void setCounty(String county)
    {
        this.county = county ;
    }
    
    public String getPostTown()
    {
        return postTown ;
    }
    
    public void setPostTown(String postTown)
    {
        this.postTown = postTown ;
    }
    
    public String getLocality()
    {
        return locality ;
    }
    
    public void setLocality(String locality)
    {
        this.locality = locality ;
    }

    @Override
    public boolean isPublic()
    {
        return MobileTimedCache.isActive() ;
    }
}
