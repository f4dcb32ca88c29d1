/*
 * On a reply with Status 101, turns every child into a Template and marks each one as reference
 * data with the includeInactive setting. The templates are added to the list and all saved
 * together. Any other status is recorded for getStatus and leaves the list as it was. Templates
 * accumulate across calls on one handler.
 */
package app.clinical;

public class TemplatesReplyHandler implements ReplyHandler {

    private static final String TAG = "GetTemplatesReply";

    private boolean includeInactive = false;
    private boolean success = false;
    /**
     * Stays -1 until a reply is handled.
     */
    private int status = -1;

    private DataList templates = new DataList();


    public TemplatesReplyHandler(boolean includeInactive) {
        this.includeInactive = includeInactive;
    }


    @Override
    public void handleReply(XmlTag reply) {
        status = reply.getIntAttribute("Status");
        success = (status == 101);

        if (success) {
            DataList children = reply.getChildren2();
            int size = children.size();

            // Every child is parsed as a Template, whatever its tag name.
            for (int i = 0; i < size; i++) {
                XmlTag child = (XmlTag) children.get(i);

                Template template = new Template();
                template.fromData(child);
                template.setReferenceData(includeInactive);
                templates.add(template);
            }

            EntityDatabase.getInstance().saveEntities(templates);
        }
    }


    @Override
    public boolean accepts(XmlTag reply) {
        return true;
    }


    @Override
    public String getTagName() {
        return TAG;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getStatus() {
        return status;
    }

    public DataList getTemplates() {
        return templates;
    }

}
