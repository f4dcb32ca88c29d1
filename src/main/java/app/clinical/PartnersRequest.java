/*
 * Sends an empty "RetrievePatientAppPartners" request and turns each Organisation child of the
 * reply into an Organisation in a new list. Each reply replaces any earlier result. Nothing is
 * saved, and getPartners returns null until a reply has been handled.
 */
package app.clinical;

public class PartnersRequest extends AbstractMessageRequest {

    private DataList partners = null;


    @Override
    public String getTagName() {
        return "RetrievePatientAppPartners";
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
        partners = new DataList();
        DataList tags = reply.getChildrenByName("Organisation");

        for (int i = 0; i < tags.size(); i++) {
            XmlTag child = (XmlTag) tags.get(i);
            Organisation organisation = new Organisation();
            organisation.fromData(child);
            partners.add(organisation);
        }
    }


    public DataList getPartners() {
        return partners;
    }
}
