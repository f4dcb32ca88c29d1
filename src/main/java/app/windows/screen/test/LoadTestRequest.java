/*
 * Wraps an already built XML tag as a queue message that is not retried; buildDocument returns the
 * tag unchanged, and each reply goes to a new LoadTestResponseHandler.
 */
package app.windows.screen.test;

import app.clinical.QueueMessage;
import app.clinical.ReplyHandler;
import app.clinical.XmlTag;

class LoadTestRequest extends QueueMessage
{
    
    private XmlTag message = null;
    
    public LoadTestRequest(XmlTag message) 
    {
        super();
        
        this.message = message;
    }
    
    @Override
    public XmlTag buildDocument()
    {
        return message;
    }
    
    @Override
    public boolean isRetryable()
    {
        return false;
    }
    
    @Override
    public ReplyHandler createReplyHandler()
    {
        return new LoadTestResponseHandler();
    }
    
}
