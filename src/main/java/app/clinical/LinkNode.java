package app.clinical;

/**
 * A protocol node that opens another template (tag "NodeLink"), then goes on to its first edge.
 */
public class LinkNode extends NodeItem {

    private String linkedTemplateUid = "";

    @Override
    public void handle(TaskQueue queue) {
        if (!StringUtils.isBlank(linkedTemplateUid)) {
            Template.launchByUniqueId(linkedTemplateUid);
        }
        queue.startNext();
        queue.advance();
    }

    @Override
    protected void readCommonFields(XmlTag element) {
        linkedTemplateUid = element.getStringOr(TEMPLATE_UNIQUE_ID_KEY, "");
    }

    @Override
    protected void createTaskTemplate(XmlTag parent) {
        parent.setAttributeIfNotBlank(TEMPLATE_UNIQUE_ID_KEY, linkedTemplateUid);
    }

    public String getLinkedTemplateUid() {
        return linkedTemplateUid;
    }
}
