/*
 * Stores the unique id of one care plan a visit relates to. It writes that id as a
 * VisitCarePlanLink child carrying a CarePlanUniqueId attribute, and Visit writes one such child
 * per link and rebuilds its links from them. getCarePlanId, getLinkedCarePlanId and
 * getCarePlanUniqueId all return the same value.
 */
package app.clinical;

/*
 * Entity to store reference to care plans to which this visit relates. 
 */
public final class VisitCarePlanLink extends UniqueEntity
{
    public static final String TYPE_NAME = "VisitCarePlanLink";
    private String carePlanUniqueId = "";

    public String getCarePlanUniqueId()
    {
        return carePlanUniqueId;
    }

    public String getCarePlanId()
    {
        return getCarePlanUniqueId();
    }

    /** The linked care plan's unique id. */
    public String getLinkedCarePlanId()
    {
        return getCarePlanUniqueId();
    }

    public void setCarePlanUniqueId(String uniqueId)
    {
        this.carePlanUniqueId = uniqueId;
    }

    @Override
    public void writeTo(XmlTag tag, boolean includeChildren)
    {
        // Adds a new child to tag rather than setting attributes on tag itself, so one parent can
        // hold many links.
        XmlTag xmlTag = new XmlTag(TYPE_NAME);
        xmlTag.setAttribute("CarePlanUniqueId", carePlanUniqueId);
        tag.addChild(xmlTag);
    }

    @Override
    public void readFrom(XmlTag tag)
    {
        carePlanUniqueId = tag.getAttribute("CarePlanUniqueId");
    }

    @Override
    public String getTagName()
    {
        return TYPE_NAME;
    }

    @Override
    public UniqueEntity newInstance()
    {
        return new VisitCarePlanLink();
    }
}
