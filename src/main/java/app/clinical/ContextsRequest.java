/*
 * Sends an empty "RetrieveContexts" request and turns each Organisation child of the reply into an
 * Organisation object. The whole list is then stored both in the entity database and through
 * LogonManager. Nothing is kept on the request itself, so the results can only be read from those
 * stores.
 */
package app.clinical;

public class ContextsRequest extends AbstractMessageRequest {
    
    @Override
    public String getTagName() {
        return "RetrieveContexts";
    }


    @Override
    public boolean isSaveRequest() {
        return false;
    }


    @Override
    protected void fillMessage(XmlTag reply) {
    }


    @Override
    public boolean accepts(XmlTag reply) {
        return true;
    }


    @Override
    public void handleReply(XmlTag reply) {
        DataList organisations = new DataList();
        DataList tags = reply.getChildrenByName("Organisation");

        for (int i = 0; i < tags.size(); i++) {
            XmlTag child = (XmlTag) tags.get(i);
            Organisation organisation = new Organisation();
            organisation.fromData(child);
            organisations.add(organisation);
        }

        EntityDatabase.getInstance().saveEntities(organisations);
        LogonManager.persistOrgData(organisations);
    }
}
