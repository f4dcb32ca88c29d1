/*
 * Saves one AuditMessage as a cached save. Its record is the only child of a SaveAuditMessage
 * element, and the same message is both the cache entry and the object given to
 * SaveAuditMessageHandler.
 */
package app.clinical;

public final class SaveAuditMessageRequest extends CachedMessage
{
    private AuditMessage message = null ;

    public SaveAuditMessageRequest(AuditMessage message)
    {
        this.message = message ;
    }

    public XmlTag buildDocument()
    {
        XmlTag result = new XmlTag("SaveAuditMessage") ;

        result.addChild(message.toRecord(true));

        return result ;
    }

    public ReplyHandler createReplyHandler()
    {
        return new SaveAuditMessageHandler(message) ;
    }

    public boolean isSaveRequest()
    {
        return true ;
    }

    public String getDescription()
    {
        // The description names the location the message came from, read through getLocationName.
        return "Failed to save integration message audit for message received on " + message.getLocationName() ;
    }

    public StorableEntity getCacheEntry()
    {
        return message ;
    }
}
