package app.clinical;

/**
 * This class carries out the check of the server time against the device
 * time. The reply is not parsed. Note that we don't mark this as a
 * retryable request.
 *
 */
public class ServerTimeRequest extends QueueMessage implements ReplyHandler
{
    public String getTagName()
    {
        return "CheckServerTime" ;
    }

    public ReplyHandler createReplyHandler()
    {
        return this ;
    }

    @Override
    public boolean isRetryable()
    {
        return false ;
    }

    @Override
    public boolean isOffline()
    {
        return false ;
    }
    
    @Override
    public boolean isSaveRequest()
    {
        return false ;
    }

    public XmlTag buildDocument()
    {
        return new XmlTag(getTagName());
    }

    public void handleReply(XmlTag response)
    { // Don't need to parse server time
    }

    public boolean accepts(XmlTag response)
    {
        return true ;
    }
}
