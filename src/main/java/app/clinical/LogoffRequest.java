/*
 * Sends a bare Logoff element handled by LogoffHandler. Unlike the default, it is never retried
 * after a timeout or transport error, and its payload is marked for compression.
 */
package app.clinical;

public class LogoffRequest extends QueueMessage
{
    public ReplyHandler createReplyHandler()
    {
        return new LogoffHandler() ;
    }

    public boolean isSaveRequest()
    {
        return false ;
    }

    public XmlTag buildDocument()
    {
        return new XmlTag("Logoff") ;
    }

    @Override
    public boolean isRetryable()
    {
        return false ;
    }

    @Override
    public boolean isCompressed()
    {
        return true ;
    }
}
