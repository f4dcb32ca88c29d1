/*
 * Requests icons of one type with a GetIcons element and builds an IconsReplyHandler for the icon
 * type that this type maps to.
 */
package app.clinical;

/**
 * This class implements the retrieval of application icons from the
 * server module.
 *
 */
public class IconsRequest extends QueueMessage
{
    public static final int ICON_TYPE = 0 ;
    
    private int type = -1 ;

    public IconsRequest(int type)
    {
        this.type = type ;
    }

    public XmlTag buildDocument()
    {
        XmlTag result = new XmlTag("GetIcons") ;

        result.setIntAttribute("Type", type);

        return result ;
    }

    public ReplyHandler createReplyHandler()
    {
        int iconType = resolveIconType() ;
        return new IconsReplyHandler(iconType) ;
    }

    /**
     * Only ICON_TYPE (0) maps, to 6; any other value, including the default -1, is logged as an
     * error and passed on as -1.
     */
    private int resolveIconType()
    {
        if (type == ICON_TYPE)
        {
            return 6 ;
        }
        else
        {
            DiagnosticLog.logErrorMessage("Unexpected type " + type) ;
            return -1 ;
        }
    }

    public boolean isSaveRequest()
    {
        return false ;
    }
}
