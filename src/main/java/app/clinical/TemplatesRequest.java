/*
 * Builds a GetTemplates request with one Template child per listed template. TemplatesReplyHandler
 * is told whether only the latest versions were asked for.
 */
package app.clinical;

public class TemplatesRequest extends QueueMessage
{
    private DataList templates = null ;
    private int type = -1 ;
    private boolean latestOnly = false ;

    public TemplatesRequest(DataList templates, int type, boolean latestOnly)
    {
        this.templates = templates ;
        this.type = type ;
        this.latestOnly = latestOnly ;
    }

    public XmlTag buildDocument()
    {
        XmlTag result = new XmlTag("GetTemplates") ;

        XmlTag templateTag = null ;
        Template template = null ;

        result.setLongAttribute("Type", type);

        // templates must not be null and must hold only Template objects, since its size is read
        // and each entry is cast.
        int size = templates.size() ;

        for (int i = 0 ; i < size ; i++)
        {
            template = (Template) templates.get(i) ;

            String templateUniqueId = template.getTemplateUniqueId() ;
            long version = template.getVersion() ;
            String templateVersionUniqueId = template.getTemplateVersionUniqueId();

            templateTag = new XmlTag("Template") ;

            // A non-blank template version unique ID identifies the version on its own. Otherwise
            // the template unique ID plus VersionNumber pick it, so a template T at version 3 with
            // a blank version ID gives TemplateUniqueId="T" VersionNumber="3".
            if (StringUtils.isBlank(templateVersionUniqueId))
            {
                templateTag.setAttribute("TemplateUniqueId", templateUniqueId) ;
                templateTag.setLongAttribute("VersionNumber", version) ;
            }
            else
            {
                templateTag.setAttribute("TemplateVersionUniqueId", templateVersionUniqueId) ;
            }
            
            result.addChild(templateTag) ;
        }

        return result ;
    }

    public ReplyHandler createReplyHandler()
    {
        return new TemplatesReplyHandler(latestOnly) ;
    }
    
    public boolean isSaveRequest()
    {
        return false ;
    }
}
