package app.clinical;

/**
 * This class provides an easy way to encapsulate a request to
 * save audit implementation key presses to the server.
 *
 */
public final class SaveAuditKeyPressesRequest extends QueueMessage
{
    // Details of key presses to send back to server
    private DataList keyPresses = null ;
    
    // CRC of the code version, sent with the key presses
    private String codeVersionCrc = null ;

    /**
     * The only constructor requires details of the key presses to
     * send, and the code version CRC.
     * 
     * @param keyPresses
     * @param codeVersionCrc
     */
    public SaveAuditKeyPressesRequest(DataList keyPresses, String codeVersionCrc)
    {
        this.keyPresses = keyPresses ;
        this.codeVersionCrc = codeVersionCrc ;
    }

    /* Overrides inherited method */

    public XmlTag buildDocument()
    {
        XmlTag result = new XmlTag("SaveAuditKeyPresses") ;

        result.setAttribute("CodeVersionCrc", codeVersionCrc);
        result.setAttribute("ProviderID", Session2.getDeviceOs());

        for (AuditKeyEventRecord keyPress : (Iterable<AuditKeyEventRecord>) keyPresses)
        {
            result.addChild(keyPress.toRecord(true)) ;
        } 

        return result ;
    }

    /* Overrides inherited method */

    public ReplyHandler createReplyHandler()
    {
        return new SaveAuditKeyPressesHandler() ;
    }

    /* Overrides inherited method */
    
    public boolean isSaveRequest()
    {
        return true ;
    }
}
