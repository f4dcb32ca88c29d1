/*
 * Accepts every reply and keeps the most recent one passed to handleReply; logReceived serializes
 * that stored reply, so it is meaningful only after a reply has been handled.
 */
package app.windows.screen.test;

import app.clinical.Log;
import app.clinical.ReplyHandler;
import app.clinical.XmlTag;

class LoadTestResponseHandler implements ReplyHandler
{
    
    private XmlTag response = null;

    public LoadTestResponseHandler() 
    {
        super();
    }
    
    @Override
    public boolean accepts(final XmlTag reply)
    {
        return true;
    }
    
    @Override
    public void handleReply(final XmlTag reply)
    {
        response = reply;
    }

    @Override
    public String getTagName() {
        // Every reply tag starts with "", so ApiRequests passes any reply to accepts.
        return "";
    }	
    
    public void logReceived() {
    	Log.info("Received: " + response.serialize());
    }
}
