package app.clinical;

/**
 * A ServerRequest is the base class for a request to the mobile server.
 * 
 * Different kinds of request are implemented as sub-classes of
 * ServerRequest but applications should only need to use this interface.
 * 
 */
public interface ServerRequest extends ProtocolConstants3
{
    /**
     * Implementations of this function must build the XML according to how the
     * corresponding server module implements the protocol.
     * 
     * The function does not have to fill in the headers, i.e. session ID, 
     * action UID etc.
     * 
     * @return A complete XmlTag
     */
    public XmlTag buildRequest() ;
    
    /**
     * Implementations of this function must create and return a new
     * ReplyHandler instance which corresponds to this request.
     * 
     * @return A new ReplyHandler instance
     */
    public ReplyHandler createReplyHandler() ;

    /**
     * The handler the reply of this send goes to: a new one from createReplyHandler.
     */
    public default ReplyHandler getReplyHandler()
    {
        return createReplyHandler();
    }

    /**
     * Implementations of this method should return true if the request
     * is to be retried if it times out or receives a transport error.
     * 
     * Requests that receive a reply from the server module should always
     * return false (even if the server module returned an error, e.g.
     * authentication failure)  
     * 
     * @return true if the request is to be retried
     */
    public boolean isRetryable() ;

    /**
     * Implementations of this method should return true if the request
     * cannot be satisfied by a user who has not yet performed a successful
     * authentication step. I.e. if the request requires the Session ID and
     * Action UID to be present.
     * 
     * Requests that receive a reply from the server module should always
     * return true (even if the server module returned an error)  
     * 
     * @return
     */
    public boolean isAuthenticated() ;

    /**
     * Requests that must only be sent when the app is in offline mode must
     * override this method to return true. 
     * 
     * @return true if the request is valid only for the offline mode
     */
    public boolean isOffline() ;

    /**
     * Requests that are associated with a save to the server must override
     * this method to return true. 
     * 
     * @return true if this is a request to the server to save data
     */
    public default boolean isSaveRequest()
    {
        return false;
    }

    /**
     * Set the session ID string in this request.
     * 
     * @param sessionId
     */
    public void setSessionId(String sessionId) ;

    /**
     * Gives the request the unique id of the job queue item that sends it (the job's name): the
     * same as setSessionId.
     */
    public default void setJobName(String jobName)
    {
        setSessionId(jobName);
    }

    /**
     * Sub-classes must override this method to return a value in milliseconds
     * which should be used, at the point of detecting a communications timeout
     * on this request type, to increase the timeout value in a subsequent
     * request.
     * 
     * @return
     */
    public long getExpiryMillis() ;

    /**
     * If this is true then a ServerRequest should have its payload
     * compressed before being submitted upstream.
     * 
     * @return
     */
    public boolean isCompressed() ;
    
    /**
     * Indicates whether the request is to be submitted to the public
     * or authenticated gateway.
     */
    public boolean isPublic() ;

    /**
     * Whether the request carries an ApiMessageId from the job queue item that sends it, so the
     * server can recognise a save sent twice: saves (sent by upload jobs) do, other requests don't.
     */
    public default boolean requiresApiMessageId()
    {
        return isSaveRequest();
    }

    /**
     * Whether ApiRequest adds the ApiMessageId attribute: requiresApiMessageId.
     */
    public default boolean needsApiMessageId()
    {
        return requiresApiMessageId();
    }

    /**
     * True if the message can be deferred and sent later in one batch; sent at once by default.
     */
    public default boolean isDeferrable()
    {
        return false;
    }

    /**
     * True if a failure of this request is not shown to the user.
     */
    public default boolean isSilent()
    {
        return false;
    }
}
