/*
 * Sends an empty "RetrievePatientAppOtherServices" request and turns each Organisation child of
 * the reply into an Organisation in a fresh list. Unlike ContextsRequest, nothing is persisted.
 * The list is available only through getOtherServices, which returns null before a reply arrives.
 */
package app.clinical;

public final class OtherServicesRequest extends AbstractMessageRequest {

    private DataList otherServices = null;


    @Override
    public String getTagName() {
        return "RetrievePatientAppOtherServices";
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
        otherServices = new DataList();
        DataList tags = reply.getChildrenByName("Organisation");

        for (int i = 0; i < tags.size(); i++) {
            XmlTag child = (XmlTag) tags.get(i);
            Organisation organisation = new Organisation();
            organisation.fromData(child);
            otherServices.add(organisation);
        }
    }


    public DataList getOtherServices() {
        return otherServices;
    }
}
